/*
 * Animator update listener that copies a ValueAnimator's current value onto every view it was
 * built with. The static factories decide whether that value becomes alpha, uniform scale, X
 * translation or Y translation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener{
    private final ViewUpdateAction updater;
    private final View[] views;

    public ViewAnimatorUpdater(ViewUpdateAction updater, View... views){
        this.updater = updater;
        this.views = views;
    }
    public static ViewAnimatorUpdater alphaUpdater(View... views) {
        return new ViewAnimatorUpdater( (animator,view) -> applyAlpha(animator,view),views);
    }
    public static ViewAnimatorUpdater scaleUpdater(View... views) {
        return new ViewAnimatorUpdater( (animator,view) -> applyScale(animator,view),views);
    }
    private static void applyAlpha(ValueAnimator animator, View view) {
        // The animated value must be a Float, as a float animator produces; an Integer value fails
        // the cast with ClassCastException.
        view.setAlpha((float) animator.getAnimatedValue());
    }
    private static void applyScale(ValueAnimator animator, View view) {
        float scale = (float) animator.getAnimatedValue();
        // One value drives both axes, so the view always scales uniformly: 0.5 halves both width
        // and height.
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
    private static void applyTranslationX(ValueAnimator animator, View view) {
        float translation = (float) animator.getAnimatedValue();
        view.setTranslationX(translation);
    }
    private static void applyTranslationY(ValueAnimator animator, View view) {
        float translation = (float) animator.getAnimatedValue();
        view.setTranslationY(translation);
    }

    public static ViewAnimatorUpdater translationXUpdater(View... views) {
        return new ViewAnimatorUpdater((animator,view) -> applyTranslationX(animator,view),views);
    }

    public static ViewAnimatorUpdater translationYUpdater(View... views) {
        return new ViewAnimatorUpdater( (animator,view) -> applyTranslationY(animator,view),views);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Views are updated in the order they were passed; an empty array makes each update a
        // no-op.
        for (View v : views)
            this.updater.apply(animation, v);
    }

    interface ViewUpdateAction{
        void apply(ValueAnimator animator, View view);
    }
}
