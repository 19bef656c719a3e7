/*
 * Modifier node that hands every draw event to a replaceable listener function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

final class DrawListenerNode
    extends Modifier2.ModifierNode
    implements DrawModifier {
    private Function1 listener;

    public DrawListenerNode(Function1 listener) {
        super();
        this.listener = listener;
    }

    public final void setListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Event3 event) {
        // The field is read at draw time, so a setListener call takes effect from the next draw
        // on.
        listener.invoke(event);
    }
}
