package unnamed;

/** Injects the catch dialogs (their Hilt bases call it on the fragment component). */
public interface ComponentEntryPoint {
    void injectCatchWeightDialog(CatchWeightDialog dialog);

    void injectCatchLengthDialog(CatchLengthDialog dialog);
}
