/*
 * One static concurrent map from string keys to string values, shared app-wide.
 */
package selvidor;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AdCache {
    public static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
}
