package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

/**
 * Holds the views of the sp_list_item layout.
 */
public final class SpeciesListItemBinding
implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView favouriteIcon;
    public final ConstraintLayout layout;
    public final LinearLayout llBadges;
    public final ConstraintLayout llNameBadgesContainer;
    public final ProgressBar pbFavourite;
    public final ImageView ivSpeciesImage;
    public final TextView tvSpecieCmnName;
    public final TextView tvSpecieSciName;

    /**
     * bind passes the root view for both the first and the second argument, so rootView and layout
     * are the same object.
     */
    private SpeciesListItemBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, ConstraintLayout constraintLayout3, ProgressBar progressBar, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.layout = constraintLayout2;
        this.favouriteIcon = imageView;
        this.ivSpeciesImage = imageView2;
        this.llBadges = linearLayout;
        this.llNameBadgesContainer = constraintLayout3;
        this.pbFavourite = progressBar;
        this.tvSpecieCmnName = textView;
        this.tvSpecieSciName = textView2;
    }

    /**
     * The cast fails with ClassCastException unless the root of the view is a ConstraintLayout.
     */
    public static SpeciesListItemBinding bind(View view) {
        ConstraintLayout constraintLayout = (ConstraintLayout)view;
        // n always holds the id being looked up, so the report names the first child that is
        // missing. Lookups run in the order written here.
        int n = R.id.favouriteIcon;
        ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.favouriteIcon);
        if (imageView != null) {
            n = R.id.ivSpeciesImage;
            ImageView imageView2 = (ImageView)ViewBindings.findChildViewById(view, R.id.ivSpeciesImage);
            if (imageView2 != null) {
                n = R.id.llBadges;
                LinearLayout linearLayout = (LinearLayout)ViewBindings.findChildViewById(view, R.id.llBadges);
                if (linearLayout != null) {
                    n = R.id.llNameBadgesContainer;
                    ConstraintLayout constraintLayout2 = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.llNameBadgesContainer);
                    if (constraintLayout2 != null) {
                        n = R.id.pbFavourite;
                        ProgressBar progressBar = (ProgressBar)ViewBindings.findChildViewById(view, R.id.pbFavourite);
                        if (progressBar != null) {
                            n = R.id.tvSpecieCmnName;
                            TextView textView = (TextView)ViewBindings.findChildViewById(view, R.id.tvSpecieCmnName);
                            if (textView != null) {
                                n = R.id.tvSpecieSciName;
                                TextView textView2 = (TextView)ViewBindings.findChildViewById(view, R.id.tvSpecieSciName);
                                if (textView2 != null) {
                                    return new SpeciesListItemBinding(constraintLayout, constraintLayout, imageView, imageView2, linearLayout, constraintLayout2, progressBar, textView, textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // If reporting returns, the result is null, so callers must check it.
        ErrorLogger.report("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
        return null;
    }

    /**
     * Inflation uses the parent for layout parameters without attaching to it. When bl is true the
     * view is added by hand, so viewGroup must be non-null, and the view stays attached even if
     * bind then fails.
     */
    public static SpeciesListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.sp_list_item, viewGroup, false);
        if (bl) {
            viewGroup.addView(view);
        }
        return SpeciesListItemBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
