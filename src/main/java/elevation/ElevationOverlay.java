/*
 * Tints a surface color by elevation, using theme values read once at construction. applyOverlay
 * returns the input unchanged when the overlay is disabled or when the color, ignoring alpha,
 * differs from the theme surface color. Otherwise it combines the opaque color with the background
 * color through BaseFunction.blendColors using an elevation-based fraction. It may then composite
 * the overlay color on top, and it finally restores the input's alpha.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import logging.BaseFunction;

import theme.ThemeAttributes;

public final class ElevationOverlay {
    /**
     * Math.round turns this double into 5, which is the alpha out of 255 given to the overlay
     * color.
     */
    public static final int ELEVATION_ALPHA = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int backgroundColor;
    public final float density;
    public final int elevationOverlayColor;
    public final int surfaceColor;

    public ElevationOverlay(Context context) {
        boolean enabled = ThemeAttributes.resolveBoolean(context, 2130968954, false);
        int backgroundColor = BaseFunction.resolveColor(context, 2130968953, 0);
        int elevationOverlayColor = BaseFunction.resolveColor(context, 2130968952, 0);
        int surfaceColor = BaseFunction.resolveColor(context, 2130968833, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.backgroundColor = backgroundColor;
        this.elevationOverlayColor = elevationOverlayColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    public final int applyOverlay(float elevation, int surfaceColor) {
        if (!this.enabled || ColorUtils.setAlphaComponent(surfaceColor, 255) != this.surfaceColor) {
            return surfaceColor;
        }
        // Overlay strength grows logarithmically with the elevation in dp.
        float minOverlayAlphaFraction;
        // For example, density 2 and elevation 8 give log1p(4) ≈ 1.609, so (4.5 × 1.609 + 2) / 100
        // ≈ 0.092. A density or elevation of zero or less gives 0, and the result never exceeds 1.
        if (!(this.density <= 0.0f) && !(elevation <= 0.0f)) {
            minOverlayAlphaFraction = Math.min(
                            (4.5f * ((float) Math.log1p((double) (elevation / this.density))) + 2.0f)
                                    / 100.0f,
                            1.0f);
        } else {
            minOverlayAlphaFraction = 0.0f;
        }
        int alpha = Color.alpha(surfaceColor);
        int componentRgb = ColorUtils.setAlphaComponent(surfaceColor, 255);
        int composeComponentColors =
                BaseFunction.blendColors(minOverlayAlphaFraction, componentRgb, this.backgroundColor);
        // This step is skipped when the fraction is 0 or the overlay color is 0.
        if (minOverlayAlphaFraction > 0.0f && this.elevationOverlayColor != 0) {
            composeComponentColors =
                    ColorUtils.compositeColors(
                            ColorUtils.setAlphaComponent(this.elevationOverlayColor, ELEVATION_ALPHA),
                            composeComponentColors);
        }
        return ColorUtils.setAlphaComponent(composeComponentColors, alpha);
    }
}
