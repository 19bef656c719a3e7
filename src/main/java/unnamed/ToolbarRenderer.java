/*
 * Single-method contract rendering with a Function2, a Composer and an int.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface ToolbarRenderer {

    public void render(Function2 function2, Composer composer, int i);
}
