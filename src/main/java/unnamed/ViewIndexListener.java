/*
 * Callback interface that receives an index together with its view.
 */
package unnamed;

import android.view.View;

public interface ViewIndexListener {
    void onViewAt(int index, View view);
}
