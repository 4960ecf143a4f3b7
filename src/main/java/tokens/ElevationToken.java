/*
 * Offers one shared default elevation token, built with 10 through BaseFunction's int constructor.
 */
package tokens;

import logging.BaseFunction;

public final class ElevationToken extends BaseFunction {
    public static final ElevationToken ELEVATION_DEFAULT =
                    new ElevationToken(10);

    public ElevationToken(int i) {
        super(i);
    }
}
