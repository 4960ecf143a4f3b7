/*
 * Measures how much of a view is actually visible on screen. computeVisibleArea first requires
 * that the view is shown, the screen is interactive and unlocked, the window is visible and no
 * ancestor is fully transparent. It then takes the view's global visible rectangle and walks up
 * the hierarchy, shrinking that rectangle against siblings drawn above it and accumulating scale
 * factors. The constructor copies the visibility ratio and the enabled flag from the context's
 * services; attached starts true and view starts null.
 */
package app.visibility;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashSet;

import ad.view.BaseAdView;

import config.VisibilityConfig;

import core.AdContext;
import core.AdServices;

import measure.VisibilityState;

public final class ViewVisibilityChecker
{

    public final Context context;
    public final double ratio;
    public final boolean enabled;
    public final BaseAdView adView;
    public final VisibilityState helper;
    public final Object lock = new Object();
    public boolean attached;
    public View view;

    static
    {
        ViewVisibilityChecker.class.toString();
    }

    public ViewVisibilityChecker(Context context1, AdContext adcontext, BaseAdView baseadview)
    {
        AdServices services = adcontext.services;
        VisibilityConfig visibilityconfig = services.visibilityConfig;
        boolean flag = services.settings.enabled;
        attached = true;
        context = context1;
        ratio = visibilityconfig.ratio;
        enabled = flag;
        helper = new VisibilityState();
        adView = baseadview;
        view = null;
    }

    /**
     * Returns two fractions of the view's scaled area: the global visible rectangle before
     * occlusion, then what remains after overlapping siblings are removed. Parents and siblings
     * found in hashset are left out of the occlusion pass. For example, a 100x100 view at scale 1
     * whose visible rectangle is 100x50 gives 0.5; if a sibling above covers x from 40 onward, a
     * 40x50 strip remains and the second value is 0.2.
     */
    public final Pair computeVisibleArea(View view1, HashSet hashset)
    {
        boolean flag = false;
        if (view1.isShown())
        {
            Context context1 = context;
            Object obj1 = context1.getSystemService("power");
            boolean interactive;
            // If the service is not a PowerManager, the screen is treated as interactive; the
            // keyguard check below likewise treats a missing KeyguardManager as unlocked.
            if (obj1 instanceof PowerManager)
            {
                interactive = ((PowerManager)obj1).isInteractive();
            } else
            {
                interactive = true;
            }
            if (interactive)
            {
                obj1 = context1.getSystemService("keyguard");
                boolean unlocked;
                if (obj1 instanceof KeyguardManager)
                {
                    unlocked = !((KeyguardManager)obj1).isKeyguardLocked();
                } else
                {
                    unlocked = true;
                }
                if (unlocked && view1.getWindowVisibility() == 0)
                {
                    // Visible unless the view or one of its view ancestors is fully transparent
                    Object obj = view1;
                    flag = true;
                    while (obj instanceof View)
                    {
                        if (((View) (obj)).getAlpha() <= 0.0F)
                        {
                            flag = false;
                            break;
                        }
                        obj = ((View) (obj)).getParent();
                    }
                }
            }
        }
        if (!flag)
        {
            return Pair.create(Double.valueOf(0.0D), Double.valueOf(0.0D));
        }
        int j = view1.getWidth();
        int k = view1.getHeight();
        Rect rect = new Rect();
        View view2 = view1;
        if (!view1.getGlobalVisibleRect(rect))
        {
            return Pair.create(Double.valueOf(0.0D), Double.valueOf(0.0D));
        }
        // j now holds the unscaled pixel area, while d1 keeps the visible area before occlusion
        // for the first fraction.
        j *= k;
        double d1 = (double)((rect.bottom - rect.top) * (rect.right - rect.left));
        double d2 = 1.0D;
        // Each pass trims rect against one level's siblings, then multiplies d2 by that level's
        // scaleX times scaleY, stopping once the parent is not a View.
        while (view2 != null)
        {
            ViewParent obj2 = view2.getParent();
            if (obj2 instanceof ViewGroup && !hashset.contains(obj2))
            {
                ViewGroup group = (ViewGroup)obj2;
                // True while the siblings come before view2 in drawing order
                boolean flag1 = true;
                for (int i = 0; i < group.getChildCount(); i++)
                {
                    View obj3 = group.getChildAt(i);
                    if (obj3 == view2)
                    {
                        flag1 = false;
                        continue;
                    }
                    if (!obj3.isShown() || obj3.getAlpha() <= 0.0F)
                    {
                        continue;
                    }
                    // A ViewGroup sibling with no children is treated as covering nothing.
                    if (obj3 instanceof ViewGroup && ((ViewGroup) (obj3)).getChildCount() == 0)
                    {
                        continue;
                    }
                    // Only siblings stacked above view2 can cover it
                    if (view2.getZ() > obj3.getZ() || (view2.getZ() == obj3.getZ() && flag1))
                    {
                        continue;
                    }
                    if (hashset.contains(obj3))
                    {
                        continue;
                    }
                    Rect rect1 = new Rect();
                    if (!obj3.getGlobalVisibleRect(rect1) || rect.right <= rect1.left || rect.bottom <= rect1.top || rect1.right <= rect.left || rect1.bottom <= rect.top)
                    {
                        continue;
                    }
                    // Keep the largest strip of rect left uncovered by the sibling
                    Rect rect2 = new Rect(0, 0, 0, 0);
                    if (rect.left < rect1.left)
                    {
                        rect2 = new Rect(rect.left, rect.top, rect1.left, rect.bottom);
                    }
                    if (rect1.right < rect.right)
                    {
                        Rect rect3 = new Rect(rect1.right, rect.top, rect.right, rect.bottom);
                        if ((rect2.bottom - rect2.top) * (rect2.right - rect2.left) < (rect3.bottom - rect3.top) * (rect3.right - rect3.left))
                        {
                            rect2 = rect3;
                        }
                    }
                    if (rect1.bottom < rect.bottom)
                    {
                        Rect rect4 = new Rect(rect.left, rect1.bottom, rect.right, rect.bottom);
                        if ((rect2.bottom - rect2.top) * (rect2.right - rect2.left) < (rect4.bottom - rect4.top) * (rect4.right - rect4.left))
                        {
                            rect2 = rect4;
                        }
                    }
                    if (rect.top < rect1.top)
                    {
                        Rect rect5 = new Rect(rect.left, rect.top, rect.right, rect1.top);
                        if ((rect2.bottom - rect2.top) * (rect2.right - rect2.left) < (rect5.bottom - rect5.top) * (rect5.right - rect5.left))
                        {
                            rect2 = rect5;
                        }
                    }
                    // Each covering sibling leaves only one strip of rect, so an overlap in the
                    // middle keeps the largest side strip. A sibling covering all of rect leaves
                    // the empty rectangle, making the second fraction 0.
                    rect = rect2;
                }
            }
            float f = view2.getScaleX();
            d2 *= (double)(view2.getScaleY() * f);
            ViewParent obj1 = view2.getParent();
            if (!(obj1 instanceof View))
            {
                break;
            }
            view2 = (View)obj1;
        }
        // d3 is the view's area times the product of scales; a 200x100 view under a parent scaled
        // 0.5 on both axes gives 20000 × 0.25 = 5000. A zero size or scale makes it non-positive,
        // and both fractions are then 0.
        double d3 = (double)j * d2;
        if (d3 <= 0.0D)
        {
            return Pair.create(Double.valueOf(0.0D), Double.valueOf(0.0D));
        }
        return Pair.create(Double.valueOf(d1 / d3), Double.valueOf((double)((rect.bottom - rect.top) * (rect.right - rect.left)) / d3));
    }

}
