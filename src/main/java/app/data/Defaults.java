/*
 * Holds one shared Defaults instance, created when the class loads.
 */
package app.data;

public final class Defaults {

    public static final Defaults instance = new Defaults();
    
}
