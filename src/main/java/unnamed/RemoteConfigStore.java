package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder's remote config, kept as JSON text ({"is_service_enabled", "total_in_day",
 * "time_rollout": [hours]}) under the key "config" of the preferences file "remote_config".
 */
public class RemoteConfigStore {
    private final SharedPreferences prefs;

    public RemoteConfigStore(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        prefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    /**
     * The stored config texts: one, empty while no config has been stored, which the reminder
     * reads as its own default hours.
     */
    public List<String> getAll() {
        List<String> all = new ArrayList<String>();
        // The list always has exactly one element; a missing key yields the empty string, not
        // null.
        all.add(prefs.getString("config", ""));
        return all;
    }
}
