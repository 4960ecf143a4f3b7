/*
 * Layout modifier that records the constraints it is measured with and lets callers resolve them.
 * Each measure pass writes the incoming constraints into a shared state, measures the single child
 * with those same constraints and sizes itself to that child. resolve reads the same state through
 * FlowUtils.awaitFirst, so until the first measure pass the state holds only the zero constraints
 * it was created with. The remaining Modifier and intrinsic methods forward to static helpers with
 * this as the receiver, adding no behavior of their own.
 */
package ui;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.LayoutModifier;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.Constraints;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import coroutines.Continuation;
import flow.ConstraintsState;
import flow.FlowUtils;
import app.units.Resolver;

public final class ConstraintsLayoutModifier implements Resolver, LayoutModifier {
    /**
     * Starts at RequestUtils.ZERO_CONSTRAINTS, a fixed 0 by 0 value, and is replaced on every
     * measure pass; measure is its only writer here and resolve its reader.
     */
    public final ConstraintsState constraintsFlow = FlowUtils.createState(Constraints.box_impl(RequestUtils.ZERO_CONSTRAINTS));

    public ConstraintsLayoutModifier() {
    }

    @Override // app.units.Resolver
    public Object resolve(Continuation continuation) {
        return FlowUtils.awaitFirst(new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.p_2(this.constraintsFlow, 2), continuation);
    }

    @Override
    public final boolean all(Function1 selector) {
        return androidx.compose.ui.b.a(this, selector);
    }

    @Override
    public final boolean any(Function1 selector) {
        return androidx.compose.ui.b.b(this, selector);
    }

    @Override
    public final Object foldIn(Object initial, Function2 operation) {
        return androidx.compose.ui.b.c(this, initial, operation);
    }

    @Override
    public final Object foldOut(Object initial, Function2 operation) {
        return androidx.compose.ui.b.d(this, initial, operation);
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int width) {
        return androidx.compose.ui.layout.c_2.a(this, intrinsicMeasureScope, intrinsicMeasurable, width);
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int height) {
        return androidx.compose.ui.layout.c_2.b(this, intrinsicMeasureScope, intrinsicMeasurable, height);
    }

    @Override // androidx.compose.ui.layout.LayoutModifier
    public MeasureResult measure_3p2s80s(MeasureScope measureScope, Measurable measurable, long constraints) {
        // Publish the incoming constraints before measuring the child.
        ConstraintsState constraintsState = this.constraintsFlow;
        // The state holds objects, so the raw long constraints are boxed into a Constraints value
        // before being stored.
        Constraints constraintsBox = Constraints.box_impl(constraints);
        constraintsState.setValue(constraintsBox);
        // The child gets the unchanged constraints, so this modifier never narrows or widens the
        // range the child may choose from.
        Placeable placeable = measurable.measure_BRTryo0(constraints);
        // This node's size is the child's measured width and height, so the modifier adds no size
        // of its own.
        return MeasureScope.p(measureScope, placeable.getWidth(), placeable.getHeight(), null, new PlacePlaceable(placeable, 0), 4, null);
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int width) {
        return androidx.compose.ui.layout.c_2.c(this, intrinsicMeasureScope, intrinsicMeasurable, width);
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int height) {
        return androidx.compose.ui.layout.c_2.d(this, intrinsicMeasureScope, intrinsicMeasurable, height);
    }

    @Override
    public final Modifier then(Modifier modifier) {
        return androidx.compose.ui.a_2.a(this, modifier);
    }
}
