/*
 * Draw node that runs a replaceable callback with the draw scope and then draws the wrapped
 * content.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ConsumerAdapter extends Modifier2.Node implements DrawNode {

    private Function1 action;

    public ConsumerAdapter(Function1 function1) {
        this.action = function1;
    }

    @Override
    public void apply(ContentDrawScope scope) {
        // Because the callback runs before drawContent, whatever it draws ends up underneath the
        // content.
        this.action.invoke(scope);
        scope.drawContent();
    }

    public final void setAction(Function1 function1) {
        this.action = function1;
    }
}
