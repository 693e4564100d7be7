/*
 * Callback with one method that takes a string and a map of string pairs.
 */
package unnamed;

import java.util.Map;

public interface StatsListener {
    void onResult(String e, Map<String, String> map);
}
