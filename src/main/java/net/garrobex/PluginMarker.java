/*
 * Empty marker interface that serves as the key type in the engine capability map.
 */
package net.garrobex;

public interface PluginMarker {
}
