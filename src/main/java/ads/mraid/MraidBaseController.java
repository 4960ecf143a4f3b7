/*
 * Abstract MRAID controller base that passes null to its superclass constructor.
 */
package ads.mraid;

import com.amazon.device.ads.DTBAdMRAIDController;

public abstract class MraidBaseController extends DTBAdMRAIDController {
    public static final int defaultMode = 0;

    protected MraidBaseController() {
        super(null);
    }
}
