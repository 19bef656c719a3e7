package unnamed;

/** Written from its only user, ClickableLinkSpan. */
public class LinkData {
    private final LinkHandler handler;

    public LinkData(LinkHandler handler) {
        this.handler = handler;
    }

    public LinkHandler getHandler() {
        return handler;
    }
}
