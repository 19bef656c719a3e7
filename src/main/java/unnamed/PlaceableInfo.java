/*
 * Read-only view of a laid-out element: clip, focus and visibility flags, children, layout info,
 * layout direction and size.
 */
package unnamed;

import java.util.List;

public interface PlaceableInfo {

    boolean isClipped();

    boolean isFocusable();

    boolean isVisible();

    List getChildren();

    Event3 getLayoutInfo();

    int getChildCount();

    LayoutDirection getLayoutDirection();

    int getWidth();

    int getHeight();
}
