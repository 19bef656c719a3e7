/*
 * Walks a run of LayoutWidget objects joined end anchor to start anchor along one orientation and
 * gathers chain totals: lengths and margins, visible and match-constraint counts, weights, and the
 * first and last widgets. The constructor only stores its arguments; ensureBuilt runs the walk
 * once and fills the fields. The walk also rewrites each widget's nextInChain and prevInChain
 * entries for that orientation.
 */
package unnamed;

import java.util.ArrayList;

public class ChainBuilder {

    /**
     * Lengths of visible widgets that are not MATCH_CONSTRAINT, plus all their margins except the
     * first widget's start margin and the last widget's end margin.
     */
    int chainSize = 0;
    /**
     * Margins only, with no outer margin removed: two visible widgets with margins 8 and 4 each
     * give 24.
     */
    int sizeSum = 0;
    int visibleCount = 0;
    boolean isFixed = false;
    protected boolean hasNegative = false;
    protected boolean hasPositive = false;
    protected boolean hasBothSides = false;
    protected boolean hasDimensionRatio = false;

    // irrelevant to caller, just used internally
    private boolean built = false;

    /**
     * Created lazily, so it stays null when no widget passes isMatchConstrained.
     */
    protected ArrayList matchList;

    protected int matchCount = 0;
    protected int widgetCount = 0;
    protected float totalWeight = 0.0f;

    protected LayoutWidget chainHead;

    protected LayoutWidget chainStart;

    protected LayoutWidget firstWidget;
    protected LayoutWidget lastWidget;

    protected LayoutWidget firstMatch;
    protected LayoutWidget lastMatch;

    protected LayoutWidget startWidget;
    private int orientation;
    private boolean useWrapping;

    public ChainBuilder(LayoutWidget mStartWidget, int orientation, boolean useWrapping) {
        this.startWidget = mStartWidget;
        this.orientation = orientation;
        this.useWrapping = useWrapping;
    }

    // populates the chain
    private void build() {
        // Orientation 0 uses anchors 0 (start side) and 1 (end side); orientation 1 uses anchors 2
        // and 3.
        int offset = orientation*2;
        boolean done = false;
        LayoutWidget widget = startWidget;
        LayoutWidget lastVisibleWidget = widget;
        isFixed = true;
        while (!done) {
            widgetCount++;
            widget.nextInChain[orientation] = null;
            widget.prevInChain[orientation] = null;
            if (widget.getVisibility() != 8) {
                // we only do the following if the widget is visible
                visibleCount++;
                if (widget.getDimensionBehaviour(orientation) != LayoutWidget.Behavior.MATCH_CONSTRAINT) {
                    chainSize += widget.getLength(orientation);
                }
                chainSize += (widget.anchors[offset].getMargin() + widget.anchors[offset+1].getMargin());
                sizeSum += (widget.anchors[offset].getMargin() + widget.anchors[offset+1].getMargin());
                if (firstWidget == null) {
                    firstWidget = widget;
                }
                lastWidget = widget;
                if (widget.dimensionBehaviors[orientation] == LayoutWidget.Behavior.MATCH_CONSTRAINT) {
                    int widgetType = widget.matchConstraintDefaults[orientation];
                    // Defaults 0, 3 and 2 count toward matchCount and firstMatch/lastMatch, but
                    // isMatchConstrained admits only 0 and 3 to matchList.
                    if (widgetType == 0 || widgetType == 3 || widgetType == 2) {
                        matchCount++;
                        float weight = widget.matchConstraintPercents[orientation];
                        // Only positive weights add to totalWeight, while a weight of exactly 0
                        // still sets hasPositive below.
                        if (weight > 0) {
                            totalWeight += widget.matchConstraintPercents[orientation];
                        }
                        if (isMatchConstrained(widget, orientation)) {
                            if (weight < 0) {
                                hasNegative = true;
                            } else {
                                hasPositive = true;
                            }
                            if (matchList == null) {
                                matchList = new ArrayList();
                            }
                            matchList.add(widget);
                        }

                        if (firstMatch == null) {
                            firstMatch = widget;
                        }
                        if (lastMatch != null) {
                            lastMatch.prevInChain[orientation] = widget;
                        }
                        lastMatch = widget;
                    }
                    if (orientation == 0) {
                        if (widget.startMargin != 0) { isFixed = false; }
                        else if (widget.endMargin != 0 || widget.endGoneMargin != 0) { isFixed = false; }
                    } else {
                        if (widget.topMargin != 0) { isFixed = false; }
                        else if (widget.bottomMargin != 0 || widget.bottomGoneMargin != 0) { isFixed = false; }
                    }
                    if (widget.dimensionRatio != 0.f) {
                        isFixed = false;
                        hasDimensionRatio = true;
                    }
                }
            }
            // lastVisibleWidget is reassigned on every pass, even for widgets with visibility 8,
            // so each walked widget links to its successor; the first pass skips a self-link.
            if (lastVisibleWidget != widget) {
                lastVisibleWidget.nextInChain[orientation] = widget;
            }

            LayoutWidget next = null;
            // The successor is the owner of this widget's end anchor target, accepted only if that
            // owner's start anchor points back at this widget; a one-way link ends the walk.
            if (widget.anchors[offset + 1].target != null) {
                LayoutWidget target = widget.anchors[offset + 1].target.owner;
                if (target.anchors[offset].target != null && target.anchors[offset].target.owner == widget) {
                    next = target;
                }
            }
            // Keeping widget unchanged here means chainHead below receives the last widget walked.
            if (next == null) {
                next = widget;
                done = true;
            }
            lastVisibleWidget = widget;
            widget = next;
        }

        // Example: visible widgets of length 100 and 50, each with margins 8 and 4, reach 112 + 62
        // = 174 in the loop, then 174 - 8 - 4 = 162 here.
        if (firstWidget != null) {
            // remove the margin added before the first widget
            chainSize -= firstWidget.anchors[offset].getMargin();
        }
        if (lastWidget != null) {
            // remove the margin added after the last widget
            chainSize -= lastWidget.anchors[offset+1].getMargin();
        }
        chainHead = widget;

        // Horizontal chains with wrapping start from the last walked widget; all others start from
        // the constructor's widget.
        if (orientation == 0 && useWrapping) {
            chainStart = widget;
        } else {
            chainStart = startWidget;
        }
        hasBothSides = hasPositive && hasNegative;
    }

    private static boolean isMatchConstrained(LayoutWidget constraintWidget, int orientation) {
        if (constraintWidget.getVisibility() == 8) {
            return false;
        }
        if (constraintWidget.dimensionBehaviors[orientation] == LayoutWidget.Behavior.MATCH_CONSTRAINT) {
            int type = constraintWidget.matchConstraintDefaults[orientation];
            if (type == 0 || type == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * build adds into counters that are never reset, so the built flag keeps a second call from
     * doubling every total.
     */
    public void ensureBuilt() {
        if (!built) {
            build();
        }
        built = true;
    }
}
