package events;

/** The tides of a catch could not be loaded; badRequest when the server refused the request. */
public class CatchTidesErrorEvent {
    public final boolean badRequest;

    public CatchTidesErrorEvent(boolean badRequest) {
        this.badRequest = badRequest;
    }

    public boolean isBadRequest() {
        return badRequest;
    }
}
