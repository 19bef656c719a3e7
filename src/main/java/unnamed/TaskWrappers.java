/*
 * Wraps a FontSource in a SourceFontFamily and returns it as a FontFamily2.
 */
package unnamed;

public abstract class TaskWrappers {
    public static final FontFamily2 asDelegate(final FontSource $this$asDelegate) {
        return new SourceFontFamily($this$asDelegate);
    }
}
