package events;

/** Asks the import screen to show a message. */
public class ShowMessageEvent {
    public final String title;
    public final String message;

    public ShowMessageEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
