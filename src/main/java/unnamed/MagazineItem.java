package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * A collage template: the number of photos it takes and its layout JSON, read from an asset.
 */
public class MagazineItem extends BaseTemplate {
    /**
     * The number of photos the layout takes.
     */
    private int picCount;
    private String templatePath;
    private JSONObject puzzleData;

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * Reads the template asset; on a read or parse error the data stays null and the error is
     * printed.
     */
    public void loadTemplate() {
        try {
            // context (from BaseTemplate) and templatePath must both be set before this call.
            InputStream in = context.getAssets().open(templatePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends; appending '\n' keeps tokens at line ends apart.
                text.append(line).append('\n');
            }
            reader.close();
            // Text that is not a single JSON object throws here, leaving puzzleData null.
            puzzleData = new JSONObject(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The parsed layout, in the schema PuzzleParser reads. */
    public JSONObject getPuzzleData() {
        return puzzleData;
    }
}
