package unnamed;

public interface ResultListener {
    /**
     * Receives the inflated view once it is ready.
     */
    void onResult(SpeciesRegulationView inflated);
}
