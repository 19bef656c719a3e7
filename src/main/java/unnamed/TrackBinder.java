/*
 * Assigns the given CatchConverter to the view's catchConverter field.
 */
package unnamed;

public abstract class TrackBinder {

    public static void bindTrack(SpeciesRegulationView view, CatchConverter track) {
        view.catchConverter = track;
    }
}
