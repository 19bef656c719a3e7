/*
 * View binding for the report layout. inflate builds the layout, and bind finds its container,
 * icon and title children by id, keeping them in public fields next to the root. bind needs all
 * three children and a ConstraintLayout root. When a child is missing, bind reports that id's
 * resource name and returns null, so inflate then returns null as well.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class SpRegReportViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout clContainer;

    public final ImageView ivIcon;

    public final TextView tvTitle;

    private SpRegReportViewBinding(ConstraintLayout rootView, ConstraintLayout clContainer,
            ImageView ivIcon, TextView tvTitle) {
        this.rootView = rootView;
        this.clContainer = clContainer;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SpRegReportViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot set to false and adds the view afterwards when asked, so bind
        // always receives the inflated layout itself rather than the parent.
        View root = inflater.inflate(R.layout.sp_reg_report_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpRegReportViewBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the id of the
        // missing view, which the code after the block turns into the error message.
        missingId: {
            id = R.id.clContainer;
            ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
            if (clContainer == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws if the layout's root is not a ConstraintLayout.
            return new SpRegReportViewBinding((ConstraintLayout) rootView, clContainer, ivIcon,
                    tvTitle);
        }
        // Reached only through a break, giving for example "Missing required view with ID: "
        // followed by the resource name of the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        ErrorLogger.report("Missing required view with ID: ".concat(missingId));
        return null;
    }
}
