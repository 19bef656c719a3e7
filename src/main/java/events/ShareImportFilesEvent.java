package events;

/** Asks the import screen to share the given files (paths) with the subject. */
public class ShareImportFilesEvent {
    public final String[] files;
    public final String subject;

    public ShareImportFilesEvent(String[] files, String subject) {
        this.files = files;
        this.subject = subject;
    }
}
