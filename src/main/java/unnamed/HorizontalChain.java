/*
 * Lays out its widgets as a horizontal chain. apply first clears every widget's anchors, then ties
 * the first widget's start and the last widget's end to the chain's targets and links each
 * neighbouring pair both ways. The first widget is the chain head and takes the bias and chain
 * style. The widgets, targets, anchors, margins, bias and chainStyle are inherited from
 * ChainConstraint.
 */
package unnamed;

import java.util.ArrayList;

public class HorizontalChain extends ChainConstraint {

    public HorizontalChain(ConstraintLayoutState helper) {
        super(helper, ConstraintLayoutState.Type.HORIZONTAL_CHAIN);
    }

    @Override
    public void apply() {
        // The anchors must be cleared in a separate first pass so that links left by an earlier
        // apply don't remain beside the new ones.
        for (Object object : widgets) {
            ChainWidget constraintWidget = ChainWidgetFactory.create(object);
            constraintWidget.clearAnchors();
        }

        ChainWidget guide = null;
        ChainWidget previousWidget = null;

        for (Object object : widgets) {
            ChainWidget constraintWidget = ChainWidgetFactory.create(object);
            // Only the first widget sets guide, so the start anchoring runs exactly once per
            // apply.
            if (guide == null) {

                // Start anchor precedence: the primary target, then the primary parent, then the
                // fallback target, then the fallback parent; if none is set, the widget is tied to
                // the layout parent with min and max sizes looked up by its key.
                if (startTarget != null) {
                    constraintWidget.connectStart(startTarget).setSide(startAnchor).setMargin(startMargin);
                } else if (startParent != null) {
                    constraintWidget.connectStartTo(startParent).setSide(startAnchor).setMargin(startMargin);
                } else if (fallbackStartTarget != null) {
                    constraintWidget.connectStart(fallbackStartTarget).setSide(fallbackStartAnchor).setMargin(fallbackStartMargin);
                } else if (fallbackStartParent != null) {
                    constraintWidget.connectStartTo(fallbackStartParent).setSide(fallbackStartAnchor).setMargin(fallbackStartMargin);
                } else {
                    String key = constraintWidget.getKey().toString();
                    constraintWidget
                            .connectStart(ConstraintLayoutState.PARENT)
                            .setMinSize(startMinSize(key))
                            .setMaxSize(startMaxSize(key));
                }

                guide = constraintWidget;
            }

            // Each pair is linked in both directions, the previous widget's end to this one and
            // this one's start to the previous one, and each side takes size limits looked up by
            // its own widget's key.
            if (previousWidget != null) {
                String a = previousWidget.getKey().toString();
                String b = constraintWidget.getKey().toString();
                previousWidget.connectEnd(constraintWidget.getKey())
                        .setMinSize(endMinSize(a))
                        .setMaxSize(endMaxSize(a));
                constraintWidget.connectStartTo(previousWidget.getKey())
                        .setMinSize(startMinSize(b))
                        .setMaxSize(startMaxSize(b));
            }

            float weight = weightOf(object.toString());
            // A weight of -1 is skipped, which leaves the widget's weight untouched.
            if (weight != -1) {
                constraintWidget.setWeight(weight);
            }
            previousWidget = constraintWidget;
        }

        // An empty list leaves previousWidget null, so no end anchor is set. Otherwise the last
        // widget's end follows the same precedence as the start. With one widget, the head also
        // receives the end anchor.
        if (previousWidget != null) {
            if (endTarget != null) {
                previousWidget.connectEnd(endTarget).setSide(endAnchor).setMargin(endMargin);
            } else if (endParent != null) {
                previousWidget.connectEndTo(endParent).setSide(endAnchor).setMargin(endMargin);
            } else if (fallbackEndTarget != null) {
                previousWidget.connectEnd(fallbackEndTarget).setSide(fallbackEndAnchor).setMargin(fallbackEndMargin);
            } else if (fallbackEndParent != null) {
                previousWidget.connectEndTo(fallbackEndParent).setSide(fallbackEndAnchor).setMargin(fallbackEndMargin);
            } else {
                String key = previousWidget.getKey().toString();
                previousWidget
                        .connectEndTo(ConstraintLayoutState.PARENT)
                        .setMinSize(endMinSize(key))
                        .setMaxSize(endMaxSize(key));
            }
        }

        if (guide != null) {
            // Bias is written only when it differs from 0.5, and any chain style other than the
            // three cases leaves the head unchanged.
            if (bias != 0.5f) {
                guide.setHorizontalBias(bias);
            }
            switch (chainStyle) {
                case SPREAD:
                    guide.setChainStyle(0);
                    break;
                case SPREAD_INSIDE:
                    guide.setChainStyle(1);
                    break;
                case PACKED:
                    guide.setChainStyle(2);
                    break;
            }
        }
    }
}
