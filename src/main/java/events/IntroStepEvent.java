package events;

import android.view.View;

/** A step of the forecast intro: step 0 the first hint, 1 the second; target is the view it points at. */
public class IntroStepEvent {
    public final int step;
    public final View target;

    public IntroStepEvent(int step, View target) {
        this.step = step;
        this.target = target;
    }
}
