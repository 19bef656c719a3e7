package unnamed;

/** Written from its only user, ClickableLinkSpan. */
public interface LinkHandler {
    void handle(LinkData linkData);
}
