/*
 * Holds one Path and an integer mode. setScaledPath replaces the held path with a copy of a source
 * path scaled evenly about the origin, so the source itself is left as it was.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public class ScaledPath {

    private Path path;
    /**
     * Starts at 0; this class only stores and returns it.
     */
    private int mode;

    public ScaledPath(){
        this.mode = 0;
        path = new Path();
    }

    public void setScaledPath (Path srcPath, float scale){
        // A null source keeps the previous path. Example: scale 2 maps the point (10,5) to
        // (20,10).
        if (srcPath != null){
            Path newPath = new Path(srcPath);
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            newPath.transform(m);
            path = newPath;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Path getPath() {
        return path;
    }
}
