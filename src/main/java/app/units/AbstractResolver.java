/*
 * Abstract base that implements Resolver without supplying resolve.
 */
package app.units;

public abstract class AbstractResolver implements Resolver{
    
}
