/*
 * Abstract AbstractBase subclass that only fixes a serialization version id and leaves
 * construction to subclasses.
 */
package unnamed;

public abstract class Base1 extends AbstractBase {

    private static final long serialVersionUID = 276453175381783L;

    protected Base1() {
        super();
    }
}
