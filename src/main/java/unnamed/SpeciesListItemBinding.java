/*
 * Binds the views of a species list row. inflate builds the row from its layout resource, and bind
 * looks up seven required children by id under the root. bind returns a holder of typed
 * references, or reports the first missing id. The root also serves as the layout field.
 */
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

public final class SpeciesListItemBinding
implements ViewBinding {
    /**
     * Holds the same object as layout, since bind passes the root for both.
     */
    private final ConstraintLayout rootView;
    /**
     * Public fields are set once per bind and point to the views found in the row.
     */
    public final ImageView favouriteIcon;
    public final ConstraintLayout layout;
    public final LinearLayout llBadges;
    public final ConstraintLayout llNameBadgesContainer;
    public final ProgressBar pbFavourite;
    public final ImageView ivSpeciesImage;
    public final TextView tvSpecieCmnName;
    public final TextView tvSpecieSciName;

    /**
     * Private, so instances come only from bind or inflate after every child has been found.
     */
    private SpeciesListItemBinding(ConstraintLayout rootView, ConstraintLayout layout, ImageView favouriteIcon, ImageView ivSpeciesImage, LinearLayout llBadges, ConstraintLayout llNameBadgesContainer, ProgressBar pbFavourite, TextView tvSpecieCmnName, TextView tvSpecieSciName) {
        this.rootView = rootView;
        this.layout = layout;
        this.favouriteIcon = favouriteIcon;
        this.ivSpeciesImage = ivSpeciesImage;
        this.llBadges = llBadges;
        this.llNameBadgesContainer = llNameBadgesContainer;
        this.pbFavourite = pbFavourite;
        this.tvSpecieCmnName = tvSpecieCmnName;
        this.tvSpecieSciName = tvSpecieSciName;
    }

    public static SpeciesListItemBinding bind(View view) {
        // A root that is not a ConstraintLayout fails here with ClassCastException before any
        // child lookup.
        ConstraintLayout layout = (ConstraintLayout)view;
        // id always holds the id being looked up, so the report names the first child that is
        // missing. Lookups run in the order written here.
        int id = R.id.favouriteIcon;
        // Each child is cast to its declared type, so a child of another type throws instead of
        // being reported.
        ImageView favouriteIcon = (ImageView)ViewBindings.findChildViewById(view, R.id.favouriteIcon);
        if (favouriteIcon != null) {
            id = R.id.ivSpeciesImage;
            ImageView ivSpeciesImage = (ImageView)ViewBindings.findChildViewById(view, R.id.ivSpeciesImage);
            if (ivSpeciesImage != null) {
                id = R.id.llBadges;
                LinearLayout llBadges = (LinearLayout)ViewBindings.findChildViewById(view, R.id.llBadges);
                if (llBadges != null) {
                    id = R.id.llNameBadgesContainer;
                    ConstraintLayout llNameBadgesContainer = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.llNameBadgesContainer);
                    if (llNameBadgesContainer != null) {
                        id = R.id.pbFavourite;
                        ProgressBar pbFavourite = (ProgressBar)ViewBindings.findChildViewById(view, R.id.pbFavourite);
                        if (pbFavourite != null) {
                            id = R.id.tvSpecieCmnName;
                            TextView tvSpecieCmnName = (TextView)ViewBindings.findChildViewById(view, R.id.tvSpecieCmnName);
                            if (tvSpecieCmnName != null) {
                                id = R.id.tvSpecieSciName;
                                // The last lookup; only when it succeeds are all seven views
                                // non-null and the binding built.
                                TextView tvSpecieSciName = (TextView)ViewBindings.findChildViewById(view, R.id.tvSpecieSciName);
                                if (tvSpecieSciName != null) {
                                    return new SpeciesListItemBinding(layout, layout, favouriteIcon, ivSpeciesImage, llBadges, llNameBadgesContainer, pbFavourite, tvSpecieCmnName, tvSpecieSciName);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; if the report returns, the caller gets null
        // instead of a binding.
        ErrorLogger.report("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    /**
     * Inflation uses the parent for layout parameters without attaching to it. When attachToParent is true the
     * view is added by hand, so viewGroup must be non-null, and the view stays attached even if
     * bind then fails.
     */
    public static SpeciesListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.sp_list_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return SpeciesListItemBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
