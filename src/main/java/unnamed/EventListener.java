/*
 * Receives an event identified by a key, together with string parameters.
 */
package unnamed;

import java.util.Map;

public interface EventListener {
    void onEvent(String key, Map<String,String> params);
}
