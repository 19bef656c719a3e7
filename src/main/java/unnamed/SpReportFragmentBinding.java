/*
 * Binds the sp_report_fragment layout. inflate builds the view tree and passes its root to bind,
 * which looks up ten required children by id in a fixed order and stores them, together with the
 * root, in final fields. Lookup stops at the first missing child: its resource name is logged and
 * null is returned instead of a binding, so callers of either factory must handle null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class SpReportFragmentBinding implements ViewBinding {
    /**
     * bind casts the view it is given to ConstraintLayout, so the layout's root must be one, or
     * bind throws ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final EditText etEmail;

    public final EditText etMessage;

    public final Toolbar toolbar;

    public final TextView tvEmailTitle;

    public final TextView tvMessageTitle;

    public final TextView tvRegion;

    public final TextView tvRegionTitle;

    public final TextView tvSpecie;

    public final TextView tvSpecieTitle;

    public final TextView tvTitle;

    /**
     * Private, so bind is the only way to create an instance, and every field is non-null once it
     * is built.
     */
    private SpReportFragmentBinding(
            ConstraintLayout rootView,
            EditText etEmail,
            EditText etMessage,
            Toolbar toolbar,
            TextView tvEmailTitle,
            TextView tvMessageTitle,
            TextView tvRegion,
            TextView tvRegionTitle,
            TextView tvSpecie,
            TextView tvSpecieTitle,
            TextView tvTitle
    ) {
        this.rootView = rootView;
        this.etEmail = etEmail;
        this.etMessage = etMessage;
        this.toolbar = toolbar;
        this.tvEmailTitle = tvEmailTitle;
        this.tvMessageTitle = tvMessageTitle;
        this.tvRegion = tvRegion;
        this.tvRegionTitle = tvRegionTitle;
        this.tvSpecie = tvSpecie;
        this.tvSpecieTitle = tvSpecieTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, because it is dereferenced otherwise.
     */
    public static SpReportFragmentBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false stops the inflater from attaching the view, while a non-null parent still
        // supplies layout parameters; attaching is done by hand below, so bind receives the same
        // root either way.
        View root = inflater.inflate(R.layout.sp_report_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpReportFragmentBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        // Each break leaves this labeled block and skips the return, landing on the error report
        // below.
        missingId:
        {
            id = R.id.etEmail;
            // findChildViewById searches the root's descendants, and the cast assumes the layout
            // declares this id as an EditText.
            EditText etEmail = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.etMessage;
            EditText etMessage = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etMessage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvEmailTitle;
            TextView tvEmailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEmailTitle == null) {
                break missingId;
            }

            id = R.id.tvMessageTitle;
            TextView tvMessageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMessageTitle == null) {
                break missingId;
            }

            id = R.id.tvRegion;
            TextView tvRegion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvRegion == null) {
                break missingId;
            }

            id = R.id.tvRegionTitle;
            TextView tvRegionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvRegionTitle == null) {
                break missingId;
            }

            id = R.id.tvSpecie;
            TextView tvSpecie = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSpecie == null) {
                break missingId;
            }

            id = R.id.tvSpecieTitle;
            TextView tvSpecieTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSpecieTitle == null) {
                break missingId;
            }

            // Last check: only once tvTitle is found are all ten views present.
            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new SpReportFragmentBinding((ConstraintLayout) rootView, etEmail, etMessage, toolbar,
                    tvEmailTitle, tvMessageTitle, tvRegion, tvRegionTitle, tvSpecie, tvSpecieTitle,
                    tvTitle);
        }
        // getResourceName returns the full name in package:type/entry form, ending in id/tvTitle
        // when that view is the one missing.
        String missingId = rootView.getResources().getResourceName(id);
        ErrorLogger.log("Missing required view with ID: ".concat(missingId));
        // Logs and returns null rather than throwing.
        return null;
    }
}
