/*
 * Loads the JSON asset at assetPath into a JSONObject, using the context inherited from the base
 * template, so setContext and setAssetPath must come before loadJson.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ScrapData extends BaseTemplate
{
    private int index;
    private JSONObject json;
    private String assetPath;


    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Does nothing when no path is set. On any read or parse failure, json keeps its previous
     * value, which is null if it was never loaded.
     */
    public void loadJson()
    {

        if (assetPath != null && !assetPath.isEmpty()) {

            AssetManager assetMgr = context.getAssets();
            String contents = "";

            try
            {
                StringBuilder buf=new StringBuilder();
                InputStream json=assetMgr.open(assetPath);
                BufferedReader in=
                        new BufferedReader(new InputStreamReader(json), 1024*4);

                String str;
                // readLine drops line breaks, so the lines are joined with none; JSON parsing does
                // not depend on them.
                while ((str=in.readLine()) != null) {
                    buf.append(str);
                }

                contents = buf.toString();

                this.json = new JSONObject(contents);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
