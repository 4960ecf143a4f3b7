/*
 * Abstract layer between ShapeToken and BaseFunction that only passes its int argument up.
 */
package tokens;

import logging.BaseFunction;

public abstract class ShapeTokenBase extends BaseFunction {
    public ShapeTokenBase(int i) {
        super(i);
    }
}
