package unnamed;

/** Injects the map's bottom sheets (the fragment component implements it). */
public interface BottomSheetInjector {
    void injectBottomSheet(BaseBottomSheetFragment3 sheet);
}
