package unnamed;

/** Written from its only user, MapKeys. */
public interface EntryState {
    Boolean isHidden();

    boolean isDisabled();
}
