/*
 * Clickable text span that forwards each click to the handler carried by its link data.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableLinkSpan extends ClickableSpan {
    private final LinkData linkData;

    public ClickableLinkSpan(LinkData linkData) {
        super();
        this.linkData = linkData;
    }

    @Override
    public void onClick(View widget) {
        // The handler is looked up again on every click, and the click is dropped when it is null;
        // the clicked view is not used.
        LinkHandler handler = this.linkData.getHandler();
        if (handler != null) {
            handler.handle(this.linkData);
        }
    }
}
