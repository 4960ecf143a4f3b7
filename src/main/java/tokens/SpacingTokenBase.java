/*
 * Abstract parent of SpacingToken that only forwards its int argument to BaseFunction.
 */
package tokens;

import logging.BaseFunction;

public abstract class SpacingTokenBase extends BaseFunction {
    public SpacingTokenBase(int i) {
        super(i);
    }
}
