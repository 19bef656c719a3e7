/*
 * Layout node that defines measure and derives all four intrinsic sizes from it. Each default
 * method wraps this node's measure in an anonymous MeasureBlock and passes it to the matching
 * MeasuringIntrinsics routine, together with the intrinsic scope, the measurable and the size. An
 * implementer that writes only measure therefore gets minimum and maximum intrinsic width and
 * height answers. Those answers come from the same code path used for real measurement.
 */
package unnamed;

public interface MeasuringLayoutNode extends ModifierNodeElementHolder {
    /**
     * Besides normal layout, this can be invoked from each of the four intrinsic methods below. An
     * implementation should therefore give consistent results when it is called more than once for
     * the same input.
     */
    MeasureResult measure(MeasureScope measureScope, ValueSource valueSource, long constraints);


    default int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, MeasurableElement measurable, int size) {
        // The block calls back into this node's measure, so any change to measure also changes the
        // intrinsic widths. The size argument is forwarded unchanged.
        return MeasuringIntrinsics.INSTANCE.minWidth(new MeasuringIntrinsics.MeasureBlock() {
            @Override
            public final MeasureResult measure(MeasureScope measureScope, ValueSource valueSource, long constraints) {
                return MeasuringLayoutNode.this.measure(measureScope, valueSource, constraints);
            }
        }, intrinsicMeasureScope, measurable, size);
    }

    default int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, MeasurableElement measurable, int size) {
        return MeasuringIntrinsics.INSTANCE.maxWidth(new MeasuringIntrinsics.MeasureBlock() {
            @Override
            public final MeasureResult measure(MeasureScope measureScope, ValueSource valueSource, long constraints) {
                return MeasuringLayoutNode.this.measure(measureScope, valueSource, constraints);
            }
        }, intrinsicMeasureScope, measurable, size);
    }

    /**
     * Height intrinsics follow the same pattern as widths: measure is wrapped and size is passed
     * through as given.
     */
    default int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, MeasurableElement measurable, int size) {
        return MeasuringIntrinsics.INSTANCE.minHeight(new MeasuringIntrinsics.MeasureBlock() {
            @Override
            public final MeasureResult measure(MeasureScope measureScope, ValueSource valueSource, long constraints) {
                return MeasuringLayoutNode.this.measure(measureScope, valueSource, constraints);
            }
        }, intrinsicMeasureScope, measurable, size);
    }

    default int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, MeasurableElement measurable, int size) {
        return MeasuringIntrinsics.INSTANCE.maxHeight(new MeasuringIntrinsics.MeasureBlock() {
            @Override
            public final MeasureResult measure(MeasureScope measureScope, ValueSource valueSource, long constraints) {
                return MeasuringLayoutNode.this.measure(measureScope, valueSource, constraints);
            }
        }, intrinsicMeasureScope, measurable, size);
    }
}
