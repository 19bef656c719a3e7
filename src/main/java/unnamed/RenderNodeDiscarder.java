/*
 * Stateless singleton whose single method drops the recorded display list of a given RenderNode.
 */
package unnamed;

import android.view.RenderNode;

final class RenderNodeDiscarder {
    public static final RenderNodeDiscarder INSTANCE = new RenderNodeDiscarder();

    private RenderNodeDiscarder() {
    }

    public final void discard(RenderNode node) {
        node.discardDisplayList();
    }
}
