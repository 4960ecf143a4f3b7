/*
 * Offers one shared default MotionToken, built with 10 like ElevationToken's default.
 */
package tokens;

import logging.BaseFunction;

public final class MotionToken extends BaseFunction {
    public static final MotionToken MOTION_DEFAULT = new MotionToken(10);

    public MotionToken(int i) {
        super(i);
    }
}
