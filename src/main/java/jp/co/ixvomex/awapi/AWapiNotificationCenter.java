/*
 * Holds one process-wide instance, created in the static initializer, whose receivers map starts
 * empty and is looked up by event name.
 */
package jp.co.ixvomex.awapi;

import java.util.HashMap;

public class AWapiNotificationCenter {
    public HashMap receivers;
    public static final AWapiNotificationCenter shared;
    
    public static class Receiver {
    }
    
    static {
	AWapiNotificationCenter center = new AWapiNotificationCenter();
	center.receivers = new HashMap();
	shared = center;
    }
}
