package unnamed;

/** A running task finished: screens close the progress dialog they show for it. */
public class DialogDismissEvent {
}
