// Stand-in for MaterialIntroView (co.mobiwise.materialintro.animation.MaterialIntroListener), which Maven Central doesn't serve.
package co.mobiwise.materialintro.animation;

/** Told when the user dismisses an intro. */
public interface MaterialIntroListener {

    void onUserClicked(String materialIntroViewId);
}
