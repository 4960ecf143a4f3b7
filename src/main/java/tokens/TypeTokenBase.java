/*
 * Abstract parent of TypeToken that only forwards its int argument to BaseFunction.
 */
package tokens;

import logging.BaseFunction;

public abstract class TypeTokenBase extends BaseFunction {
    public TypeTokenBase(int i) {
        super(i);
    }
}
