/*
 * Thin static wrappers over SharedPreferences. Each call opens the named private preference file
 * (table) and then either writes one key, writes a whole string map, or reads one value. Nothing
 * is cached between calls, so every read sees whatever the last write left in that file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PrefsUtil {

    public static void saveString(Context context, String table, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    public static void saveBoolean(Context context, String table, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
        editor.commit();
    }

    public static void saveInt(Context context, String table, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

	/**
	 * Returns every entry in the file, whatever its stored type; a file that doesn't exist yet
	 * yields an empty map.
	 */
	public static Map<String, ?> getAll2(Context context, String table) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pref.getAll();
    }

    /**
     * Every pair is stored as a string through one editor, so all keys are written together; an
     * empty map writes nothing.
     */
    public static void saveAll(Context context, String table, HashMap<String, String> data) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        for (Map.Entry<String, String> pair : data.entrySet()) {
            editor.putString(pair.getKey(), pair.getValue());
        }

        editor.apply();
        editor.commit();
    }
    
    /**
     * Missing keys give null here, false from getBoolean2 and 0 from getInt2, so a stored false or
     * 0 can't be told apart from an absent key; reading a key stored under another type throws
     * ClassCastException.
     */
    public static String getString2(Context context, String table, String key) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    public static boolean getBoolean2(Context context, String table, String key) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }


    public static int getInt2(Context context, String table, String key) {
        SharedPreferences pref = context.getSharedPreferences(table,
                Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

}
