/*
 * Groups a chain of layout runs that begins at one anchor run, and measures how far that chain
 * reaches along one orientation. computeOffset first checks that the start run matches the
 * orientation. It then combines the run's dimension, margins and bias with slack found by
 * computeMinSlack or computeMaxSlack, choosing by whether the run's start or end anchors target
 * the container's edges. addChild extends the chain and moves endAnchor to the newest run.
 */
package unnamed;

import java.util.ArrayList;

class ConstraintSolverNode
{
    /**
     * Shared by all instances. Each constructor copies it into startIndex and then increments it,
     * so nodes are numbered 0, 1, 2 in creation order.
     */
    public static int nodeCount;

    public int visibility = 0;
    int index;
    int startIndex;
    public boolean resolved = false;


    LayoutRun startAnchor = null;
    LayoutRun endAnchor = null;

    ArrayList<LayoutRun> children = new ArrayList<>();

    ConstraintSolverNode(LayoutRun anchor, int orientation) {
        this.startIndex = nodeCount;
        nodeCount++;
        this.startAnchor = anchor;
        this.endAnchor = anchor;
        // index stores the orientation passed in. The anchor run itself is not added to children.
        index = orientation;
    }

    /**
     * Walks the dependency anchors owned by other runs, adding each connection's margin to the
     * running offset, and keeps the smallest value reached. A TerminalNode owner ends the walk at
     * the current offset.
     */
    private long computeMinSlack(LayoutAnchor anchor, long offset) {
        LayoutRun node = anchor.owner;
        if (node instanceof TerminalNode) {
            return offset;
        }
        int size = anchor.dependencies.size();
        long slack = offset;
        for (int i = 0; i < size; i++) {
            LayoutElement element = (LayoutElement) anchor.dependencies.get(i);
            if ((element instanceof LayoutAnchor)) {
                LayoutAnchor connection = (LayoutAnchor)element;
                if (connection.owner != node) {
                    slack = Math.min(slack, computeMinSlack(connection, connection.margin + offset));
                }
            }
        }

        // From a run's end anchor, the walk also crosses back over the run to its start,
        // subtracting the run's dimension and its start margin.
        if (anchor == node.end) {
            long decal = node.dimension();
            slack = Math.min(slack, computeMinSlack(node.start, offset - decal));
            slack = Math.min(slack, (offset - decal) - node.start.margin);
        }
        return slack;
    }

    private long computeMaxSlack(LayoutAnchor anchor, long offset) {
        LayoutRun node = anchor.owner;
        if (node instanceof TerminalNode) {
            return offset;
        }
        int size = anchor.dependencies.size();
        long slack = offset;
        for (int i = 0; i < size; i++) {
            LayoutElement element = (LayoutElement) anchor.dependencies.get(i);
            if ((element instanceof LayoutAnchor)) {
                LayoutAnchor connection = (LayoutAnchor)element;
                if (connection.owner != node) {
                    slack = Math.max(slack, computeMaxSlack(connection, connection.margin + offset));
                }
            }
        }

        // Mirror of the end-anchor case in computeMinSlack: from the start anchor, the walk
        // crosses forward by the run's dimension and subtracts the end margin.
        if (anchor == node.start) {
            long decal = node.dimension();
            slack = Math.max(slack, computeMaxSlack(node.end, offset + decal));
            slack = Math.max(slack, (offset + decal) - node.end.margin);
        }
        return slack;
    }

    public void addChild(LayoutRun node) {
        children.add(node);
        endAnchor = node;
    }

    public long computeOffset(LayoutContext system, int orientation) {
        long offset = 0L;
        // Returns 0 unless the start run belongs to the requested orientation. A ConstraintNode is
        // checked by its own orientation field; otherwise orientation 0 needs a MarkerNode and any
        // other orientation needs a GuideNode.
        if ((startAnchor instanceof ConstraintNode)) {
            ConstraintNode node = (ConstraintNode)startAnchor;
            if (node.orientation != orientation) {
                return 0L;
            }
        } else {
            if (orientation == 0) {
                if (!(startAnchor instanceof MarkerNode)) {
                    return 0L;
                }
            } else if (!(startAnchor instanceof GuideNode)) {
                return 0;
            }

        }

        LayoutAnchor left = (orientation == 0 ? system.horizontalRun.start : system.verticalRun.start);
        LayoutAnchor right = (orientation == 0 ? system.horizontalRun.end : system.verticalRun.end);

        boolean usedLeft = startAnchor.start.targets.contains(left);
        boolean usedRight = startAnchor.end.targets.contains(right);
        long size = startAnchor.dimension();
        if (usedLeft && usedRight) {
            long ladd = computeMaxSlack(startAnchor.start, 0L);
            long radd = computeMinSlack(startAnchor.end, 0L);


            long lside = ladd - size;
            int margin = startAnchor.end.margin;
            if (lside >= -margin) {
                lside += margin;
            }

            long rside = -radd - size;
            margin = startAnchor.start.margin;
            rside -= margin;
            if (rside >= margin) {
                rside -= margin;
            }
            float left_bias = startAnchor.widget.biasPercent(orientation);
            // With a bias of 0 the gap is 0, so a run of size 100 with start margin 8 and end
            // margin 4 returns 8 + 100 - 4 = 104.
            float gap = left_bias > 0.0F ? (long) (rside / left_bias + lside / (1.0F - left_bias)) : offset;
            offset = (long) (gap * left_bias + 0.5F) + size + (long) (gap * (1.0F - left_bias) + 0.5F);
            return startAnchor.start.margin + offset - startAnchor.end.margin;
        }
        if (usedLeft) {
            LayoutAnchor anchor = startAnchor.start;
            long ladd = computeMaxSlack(anchor, anchor.margin);
            long lside = ladd;
            return Math.max(lside, startAnchor.start.margin + size);
        }
        if (usedRight) {
            LayoutAnchor anchor = startAnchor.end;
            long radd = computeMinSlack(anchor, anchor.margin);
            long rside = -radd;
            return Math.max(rside, -startAnchor.end.margin + size);
        }
        // Neither side is tied to the container, so only the run's own margins and dimension
        // count.
        return startAnchor.start.margin + startAnchor.dimension() - startAnchor.end.margin;
    }
}
