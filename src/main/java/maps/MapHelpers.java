/*
 * Builds a raw HashMap with one or two entries; mapOfTwo starts from mapOf and adds the second
 * pair.
 */
package maps;

import java.util.HashMap;

/**
 * Mutable maps built from key/value pairs.
 */
public abstract class MapHelpers {

    public static HashMap mapOf(Object key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static HashMap mapOfTwo(Object key1, Object value1, Object key2, Object value2) {
        HashMap map = mapOf(key1, value1);
        // Equal keys leave a single entry holding value2, since put overwrites.
        map.put(key2, value2);
        return map;
    }
}
