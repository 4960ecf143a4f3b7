/*
 * Measure policy that measures none of its children and takes the smallest size the constraints
 * allow; intrinsic queries forward to static helpers with this as the receiver.
 */
package ui;

import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import java.util.List;

public final class EmptyMeasurePolicy implements MeasurePolicy {
    public static final EmptyMeasurePolicy INSTANCE = new EmptyMeasurePolicy();

    @Override
    public MeasureResult measure_3p2s80s(MeasureScope measureScope, List measurables, long constraints) {
        // The measurables list is never read, so no child is measured. Width and height come from
        // the minimums; for example, constraints of 0..300 wide and 50..200 tall give a 0 by 50
        // node, with ActivityMediationAdapter.INSTANCE passed for placement.
        return MeasureScope.p(measureScope, Constraints.getMinWidth_impl(constraints), Constraints.getMinHeight_impl(constraints), null, ActivityMediationAdapter.INSTANCE, 4, null);
    }

    @Override
    public int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, List measurables, int width) {
        return androidx.compose.ui.layout.d_2.a(this, intrinsicMeasureScope, measurables, width);
    }

    @Override
    public int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, List measurables, int height) {
        return androidx.compose.ui.layout.d_2.b(this, intrinsicMeasureScope, measurables, height);
    }

    @Override
    public int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, List measurables, int width) {
        return androidx.compose.ui.layout.d_2.c(this, intrinsicMeasureScope, measurables, width);
    }

    @Override
    public int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, List measurables, int height) {
        return androidx.compose.ui.layout.d_2.d(this, intrinsicMeasureScope, measurables, height);
    }
}
