package app.units;

import k.h;

public interface Resolver {
    
    /**
     * The result is untyped, so callers must cast it.
     */
    public Object resolve(h intent);
    
}
