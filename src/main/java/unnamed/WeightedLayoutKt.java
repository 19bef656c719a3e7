/*
 * Measures and arranges the children in measurables from start to end along one main axis.
 * Children without weight are measured first, each limited to the main-axis space still left. The
 * leftover space, less the gaps between weighted children, is then split among the weighted
 * children by weight, with rounding error spread one pixel at a time. The placeables array is both
 * input and output: filled entries are reused and empty ones are measured and stored.
 */
package unnamed;

import java.util.List;

import kotlin.math.MathKt;

public abstract class WeightedLayoutKt {
    public static final LayoutResult measureWeighted(RowMeasurer measurer, int defaultMain, int defaultCross, int maxMainAxis, int maxCrossAxis, int spacePx, LayoutScope scope, List measurables,
                                               MeasuredItem[] placeables, int start, int end, int[] outPositions, int startOffset) {
        // Spacing is widened to long so that spacing times the weighted-child count cannot
        // overflow int.
        long spaceLong = (long)spacePx;
        int count = end - start;
        // Indexed relative to start, so child index i is stored at i - start.
        int[] mainSizes = new int[count];
        int lastSpacing = 0;
        int crossSize = 0;
        boolean anyAlignmentLine = false;
        int weightedCount = 0;
        int mainAxisSize = 0;
        float totalWeight = (float)0;

        // First pass: measure the children without weight.
        for(int index = start; index < end; ++index) {
            ValueSource measurable = (ValueSource)measurables.get(index);
            RowParentData rowParentData = ParentDataLookup.getParentData(measurable);
            float childWeight = ParentDataLookup.getWeight(rowParentData);
            anyAlignmentLine = anyAlignmentLine || ParentDataLookup.hasAlignmentLine(rowParentData);

            if (childWeight > 0.0F) {
                totalWeight += childWeight;
                ++weightedCount;
            } else {
                if (maxCrossAxis != Integer.MAX_VALUE && rowParentData != null) {
                    rowParentData.flowData();
                }

                int remainingSpace = maxMainAxis - mainAxisSize;
                MeasuredItem nonWeightedPlaceable = placeables[index];
                if (nonWeightedPlaceable == null) {
                    int mainAxisMax = Integer.MAX_VALUE;
                    if (maxMainAxis != Integer.MAX_VALUE) {
                        // On a bounded axis a child never gets a negative maximum: once earlier
                        // children overflow, later ones get 0.
                        mainAxisMax = remainingSpace < 0 ? 0 : remainingSpace;
                    }

                    nonWeightedPlaceable = measurable.measure(RowMeasurer.createConstraintsDefault(measurer, 0, 0, mainAxisMax, maxCrossAxis, false, 16, null));
                }

                int nonWeightedMainAxisSize = measurer.mainAxisSize(nonWeightedPlaceable);
                int placeableCrossSize = measurer.crossAxisSize(nonWeightedPlaceable);
                mainSizes[index - start] = nonWeightedMainAxisSize;
                int spaceAfter = remainingSpace - nonWeightedMainAxisSize;
                if (spaceAfter < 0) {
                    spaceAfter = 0;
                }

                // The gap after a child is cut to the space left after it. With max 100, spacing 8
                // and children of 40 and 50, the first child adds 40 + 8 = 48; the second has 52
                // left, keeps only 2 of its gap, and brings the total to 100.
                lastSpacing = Math.min(spacePx, spaceAfter);
                mainAxisSize += nonWeightedMainAxisSize + lastSpacing;
                crossSize = Math.max(crossSize, placeableCrossSize);
                placeables[index] = nonWeightedPlaceable;
            }
        }

        int weightedSpace;
        if (weightedCount == 0) {
            // With no weighted children, the trailing gap after the last child is dropped.
            mainAxisSize -= lastSpacing;
            weightedSpace = 0;
        } else {
            long totalSpacing = spaceLong * (long)(weightedCount - 1);
            // An unbounded main axis falls back to defaultMain as the total to share out.
            long spaceAvailable = (maxMainAxis != Integer.MAX_VALUE ? maxMainAxis : defaultMain) - mainAxisSize - totalSpacing;
            if (spaceAvailable < 0L) {
                spaceAvailable = 0L;
            }

            float weightUnitSpace = (float)spaceAvailable / totalWeight;

            // What is left after rounding is handed out one pixel at a time below.
            for(int index = start; index < end; ++index) {
                float weight = ParentDataLookup.getWeight(ParentDataLookup.getParentData((ValueSource)measurables.get(index)));
                // After this loop, spaceAvailable holds only the rounding error, which may be
                // negative.
                spaceAvailable -= (long)Math.round(weight * weightUnitSpace);
            }

            int weightedMainSize = 0;
            for(int index = start; index < end; ++index) {
                if (placeables[index] == null) {
                    ValueSource measurable = (ValueSource)measurables.get(index);
                    RowParentData rowParentData = ParentDataLookup.getParentData(measurable);
                    float childWeight = ParentDataLookup.getWeight(rowParentData);
                    if (maxCrossAxis != Integer.MAX_VALUE && rowParentData != null) {
                        rowParentData.flowData();
                    }

                    if (!(childWeight > 0.0F)) {
                        LayoutErrors.raise("All weights <= 0 should have placeables");
                    }

                    // The error is spent one pixel per weighted child, in order. With 10 pixels
                    // and three weights of 1, each share rounds to 3 and one pixel is left over,
                    // giving 4, 3 and 3. With 5 pixels and two weights of 1, each share rounds to
                    // 3, the error is -1, and the children get 2 and 3.
                    int remainderUnit = MathKt.getSign(spaceAvailable);
                    spaceAvailable -= (long)remainderUnit;
                    int weightedLocalSpace = Math.max(0, Math.round(childWeight * weightUnitSpace) + remainderUnit);
                    // A child that fills the main axis gets its share as both minimum and maximum;
                    // otherwise only the maximum is set, and the child may measure smaller.
                    MeasuredItem p = measurable.measure(measurer.createConstraints(ParentDataLookup.fillsMainAxis(rowParentData) && weightedLocalSpace != Integer.MAX_VALUE ? weightedLocalSpace : 0, 0, weightedLocalSpace, maxCrossAxis, true));
                    int placeableMainSize = measurer.mainAxisSize(p);
                    int placeableCrossSize = measurer.crossAxisSize(p);
                    mainSizes[index - start] = placeableMainSize;
                    weightedMainSize += placeableMainSize;
                    crossSize = Math.max(crossSize, placeableCrossSize);
                    placeables[index] = p;
                }
            }

            // Clamping to the space that non-weighted children left keeps mainAxisSize plus
            // weightedSpace from exceeding maxMainAxis.
            weightedSpace = (int)((long)weightedMainSize + totalSpacing);
            int remainingSpace = maxMainAxis - mainAxisSize;
            if (weightedSpace < 0) {
                weightedSpace = 0;
            }

            if (weightedSpace > remainingSpace) {
                weightedSpace = remainingSpace;
            }
        }

        int beforeCrossAxisAlignmentLine;
        int afterCrossAxisAlignmentLine;
        if (anyAlignmentLine) {
            beforeCrossAxisAlignmentLine = 0;
            afterCrossAxisAlignmentLine = 0;

            for(int index = start; index < end; ++index) {
                MeasuredItem placeable = placeables[index];
                AlignmentRule crossAxisAlignment = ParentDataLookup.getCrossAxisAlignment(ParentDataLookup.getPlaceableParentData(placeable));
                Integer alignmentLinePosition = crossAxisAlignment != null ? crossAxisAlignment.baselineOf(placeable) : null;
                if (alignmentLinePosition != null) {
                    int currentAlignmentLinePosition = alignmentLinePosition.intValue();
                    int placeableCrossSize = measurer.crossAxisSize(placeable);
                    // A line at Integer.MIN_VALUE counts as no line and adds 0 to both extents.
                    // Otherwise, before is the largest line offset and after is the largest
                    // distance from the line to the far edge. Lines at 10 in a 30-high child and
                    // at 25 in a 28-high child give 25 and 20, so the cross size is at least 45.
                    beforeCrossAxisAlignmentLine = Math.max(beforeCrossAxisAlignmentLine, currentAlignmentLinePosition != Integer.MIN_VALUE ? alignmentLinePosition.intValue() : 0);
                    if (currentAlignmentLinePosition == Integer.MIN_VALUE) {
                        currentAlignmentLinePosition = placeableCrossSize;
                    }

                    afterCrossAxisAlignmentLine = Math.max(afterCrossAxisAlignmentLine, placeableCrossSize - currentAlignmentLinePosition);
                }
            }
        } else {
            beforeCrossAxisAlignmentLine = 0;
            afterCrossAxisAlignmentLine = 0;
        }

        int totalMainSize = mainAxisSize + weightedSpace;
        // A negative total is treated as 0, and the result is never smaller than defaultMain.
        int layoutMainSize = Math.max(totalMainSize < 0 ? 0 : totalMainSize, defaultMain);
        int crossAxisSize = Math.max(crossSize, Math.max(defaultCross, afterCrossAxisAlignmentLine + beforeCrossAxisAlignmentLine));
        int[] mainAxisPositions = new int[count];
        measurer.arrangeMainAxis(layoutMainSize, mainSizes, mainAxisPositions, scope);
        return measurer.buildResult(placeables, scope, beforeCrossAxisAlignmentLine, mainAxisPositions, layoutMainSize, crossAxisSize, outPositions, startOffset, start, end);
    }

    public static LayoutResult measureWeightedDefaults(RowMeasurer measurer, int defaultMain, int defaultCross, int maxMainAxis, int maxCrossAxis, int spacePx, LayoutScope scope, List measurables, MeasuredItem[] placeables, int start, int end, int[] outPositions, int startOffset, int mask, Object marker) {
        // Bit 1024 of mask replaces outPositions with null and bit 2048 replaces startOffset with
        // 0; marker is not used.
        return measureWeighted(measurer, defaultMain, defaultCross, maxMainAxis, maxCrossAxis, spacePx, scope, measurables, placeables, start, end, (mask & 1024) != 0 ? null : outPositions, (mask & 2048) != 0 ? 0 : startOffset);
    }
}
