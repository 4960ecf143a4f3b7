/*
 * Flattens the top level of an org.json object into a HashMap of strings, without expanding nested
 * values.
 */
package jp.co.ixvomex.awapi;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AWapiHelpers {
    /**
     * The top-level members of a JSON object as strings: a number, boolean, object or array
     * becomes its JSON text, and null becomes "null".
     */
    public static HashMap<String, String> jsonToMap(JSONObject obj) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // e.g. {"n":3,"l":[1,2]} maps n to "3" and l to "[1,2]"; iteration order follows the
            // HashMap, not the JSON text.
            map.put(key, String.valueOf(obj.opt(key)));
        }
        return map;
    }
}
