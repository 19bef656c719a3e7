/*
 * Gives typed access to the views of the fragment_catch_solunar layout, whose root is a ScrollView
 * holding moon and sun panels. inflate builds the tree without attaching it, adds it to the parent
 * only on request, then passes the root to bind. bind looks up each required child by ID in a
 * fixed order. On the first lookup that fails, it logs that ID's resource name through ErrorLogger
 * and returns null rather than throwing, so every caller must null-check the result. The view
 * fields are final and set once by the private constructor, which only bind calls.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.solunar.ui.MoonView;
import com.melvenix.fishingpoints.forecasts.solunar.ui.SunView;

/**
 * Every public view field is non-null in any instance, because the constructor runs only after
 * each lookup in bind has succeeded.
 */
public final class CatchSolunarBinding implements ViewBinding {
    public final ConstraintLayout clMoonIllumination;
    public final ConstraintLayout clOtherMoonData;
    public final ConstraintLayout flDistance;
    public final ConstraintLayout flMoonAge;
    public final ImageView ivMoon;
    public final ImageView ivMoonNo;
    public final MoonView mvMoon;
    /**
     * Kept private and exposed through getRoot with the narrower ScrollView type instead of plain
     * View.
     */
    private final ScrollView rootView;
    public final View sep1;
    public final SunView svSun;
    public final TextView tvMoonAge;
    public final TextView tvMoonAgeCaption;
    public final TextView tvMoonDistance;
    public final TextView tvMoonDistanceCaption;
    public final TextView tvMoonIllumination;
    public final TextView tvMoonIlluminationCaption;
    public final TextView tvMoonPhase;
    public final TextView tvTitleMoon;
    public final TextView tvTitleSun;

    /**
     * Private so that instances come only from bind; arguments are stored as given, with no checks
     * of their own.
     */
    private CatchSolunarBinding(ScrollView rootView, ConstraintLayout clMoonIllumination, ConstraintLayout clOtherMoonData, ConstraintLayout flDistance, ConstraintLayout flMoonAge, ImageView ivMoon, ImageView ivMoonNo, MoonView mvMoon, View sep1, SunView svSun, TextView tvMoonAge, TextView tvMoonAgeCaption, TextView tvMoonDistance, TextView tvMoonDistanceCaption, TextView tvMoonIllumination, TextView tvMoonIlluminationCaption, TextView tvMoonPhase, TextView tvTitleMoon, TextView tvTitleSun) {
        this.rootView = rootView;
        this.clMoonIllumination = clMoonIllumination;
        this.clOtherMoonData = clOtherMoonData;
        this.flDistance = flDistance;
        this.flMoonAge = flMoonAge;
        this.ivMoon = ivMoon;
        this.ivMoonNo = ivMoonNo;
        this.mvMoon = mvMoon;
        this.sep1 = sep1;
        this.svSun = svSun;
        this.tvMoonAge = tvMoonAge;
        this.tvMoonAgeCaption = tvMoonAgeCaption;
        this.tvMoonDistance = tvMoonDistance;
        this.tvMoonDistanceCaption = tvMoonDistanceCaption;
        this.tvMoonIllumination = tvMoonIllumination;
        this.tvMoonIlluminationCaption = tvMoonIlluminationCaption;
        this.tvMoonPhase = tvMoonPhase;
        this.tvTitleMoon = tvTitleMoon;
        this.tvTitleSun = tvTitleSun;
    }

    /**
     * Returns the same ScrollView that bind was given, narrowing the ViewBinding return type so
     * callers need no cast.
     */
    @Override // unnamed.ViewBinding
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, since parent.addView is called on it
     * directly; the result may be null if the layout lacks a required view, and the view stays
     * attached in that case.
     */
    public static CatchSolunarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout's own root rather than the parent;
        // parent still supplies layout params, and attachment is done separately below.
        View root = inflater.inflate(R.layout.fragment_catch_solunar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so the tree is already in the parent when a missing view
        // is reported.
        return bind(root);
    }

    /**
     * rootView must be the layout's ScrollView root; lookups search its descendants by ID, and the
     * final cast throws ClassCastException if the root is of another type.
     */
    public static CatchSolunarBinding bind(View rootView) {
        // id is updated just before each lookup, so when a lookup returns null the fall-through
        // below reports that view's ID; e.g. if ivMoon is absent, id was last set to R.id.ivMoon
        // and the checks for ivMoonNo onward never run.
        int id = R.id.clMoonIllumination;
        // A view found under the right ID but of another class fails the cast with
        // ClassCastException instead of reaching the logged-null path.
        ConstraintLayout clMoonIllumination = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clMoonIllumination);
        if (clMoonIllumination != null) {
            id = R.id.clOtherMoonData;
            ConstraintLayout clOtherMoonData = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clOtherMoonData);
            if (clOtherMoonData != null) {
                id = R.id.flDistance;
                ConstraintLayout flDistance = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.flDistance);
                if (flDistance != null) {
                    id = R.id.flMoonAge;
                    ConstraintLayout flMoonAge = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.flMoonAge);
                    if (flMoonAge != null) {
                        id = R.id.ivMoon;
                        ImageView ivMoon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivMoon);
                        if (ivMoon != null) {
                            id = R.id.ivMoonNo;
                            ImageView ivMoonNo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivMoonNo);
                            if (ivMoonNo != null) {
                                id = R.id.mvMoon;
                                // MoonView and SunView are custom view classes, so the layout must
                                // declare those classes, or subclasses of them, at these IDs.
                                MoonView mvMoon = (MoonView) ViewBindings.findChildViewById(rootView, R.id.mvMoon);
                                if (mvMoon != null) {
                                    id = R.id.sep1;
                                    // No cast here: sep1 is held as a plain View, so any view type
                                    // at this ID is accepted.
                                    View sep1 = ViewBindings.findChildViewById(rootView, R.id.sep1);
                                    if (sep1 != null) {
                                        id = R.id.svSun;
                                        SunView svSun = (SunView) ViewBindings.findChildViewById(rootView, R.id.svSun);
                                        if (svSun != null) {
                                            id = R.id.tvMoonAge;
                                            TextView tvMoonAge = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonAge);
                                            if (tvMoonAge != null) {
                                                id = R.id.tvMoonAgeCaption;
                                                TextView tvMoonAgeCaption = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonAgeCaption);
                                                if (tvMoonAgeCaption != null) {
                                                    id = R.id.tvMoonDistance;
                                                    TextView tvMoonDistance = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonDistance);
                                                    if (tvMoonDistance != null) {
                                                        id = R.id.tvMoonDistanceCaption;
                                                        TextView tvMoonDistanceCaption = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonDistanceCaption);
                                                        if (tvMoonDistanceCaption != null) {
                                                            id = R.id.tvMoonIllumination;
                                                            TextView tvMoonIllumination = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonIllumination);
                                                            if (tvMoonIllumination != null) {
                                                                id = R.id.tvMoonIlluminationCaption;
                                                                TextView tvMoonIlluminationCaption = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonIlluminationCaption);
                                                                if (tvMoonIlluminationCaption != null) {
                                                                    id = R.id.tvMoonPhase;
                                                                    TextView tvMoonPhase = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMoonPhase);
                                                                    if (tvMoonPhase != null) {
                                                                        id = R.id.tvTitleMoon;
                                                                        TextView tvTitleMoon = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitleMoon);
                                                                        if (tvTitleMoon != null) {
                                                                            id = R.id.tvTitleSun;
                                                                            TextView tvTitleSun = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitleSun);
                                                                            if (tvTitleSun != null) {
                                                                                // Reached only when all lookups succeeded; the root
                                                                                // is cast to ScrollView only now, after the child
                                                                                // searches.
                                                                                return new CatchSolunarBinding((ScrollView) rootView, clMoonIllumination, clOtherMoonData, flDistance, flMoonAge, ivMoon, ivMoonNo, mvMoon, sep1, svSun, tvMoonAge, tvMoonAgeCaption, tvMoonDistance, tvMoonDistanceCaption, tvMoonIllumination, tvMoonIlluminationCaption, tvMoonPhase, tvTitleMoon, tvTitleSun);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; id then holds the ID of that first missing view,
        // which getResourceName turns into its full resource name for the message.
        String msg = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        ErrorLogger.logError(msg);
        // Failure is signalled by null, not by an exception, so inflate also returns null in this
        // case.
        return null;
    }
}
