/*
 * Resolver whose resolve method takes a Kotlin Continuation and returns an Object.
 */
package app.units;

import kotlin.coroutines.Continuation;

public interface Resolver {
    
    public Object resolve(Continuation intent);
    
}
