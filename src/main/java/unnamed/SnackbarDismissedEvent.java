package unnamed;

/** A permission snackbar went away (posted on the EventBus whatever dismissed it). */
public class SnackbarDismissedEvent {
}
