/*
 * Contract for objects that expose a set of keys through getKeys.
 */
package serialization;

import java.util.Set;

public interface KeySetProvider {
   Set getKeys();
}
