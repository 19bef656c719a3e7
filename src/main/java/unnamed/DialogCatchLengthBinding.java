/*
 * Binds a card-rooted dialog layout holding a title, a toolbar and length inputs, offered either
 * as one decimal field or as a pair of unit fields, each with its label. inflate builds the view
 * tree and hands it to bind. bind looks up every required child by ID and returns a binding
 * holding direct references. When any child is absent it instead reports the missing ID's resource
 * name and returns null, so callers must null-check the result of both factory methods.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class DialogCatchLengthBinding implements ViewBinding {

    /**
     * Same object as cardContainer, since bind casts the inflated root for both.
     */
    private final CardView rootView;

    /**
     *  Container for decimal field
     */
    public final ConstraintLayout clContainerDecimalField;

    /**
     *  Container for two fields
     */
    public final ConstraintLayout clContainerTwoFields;

    public final ConstraintLayout clLengthContainer;

    /**
     * Root view reused as a public field; no separate lookup backs it.
     */
    public final CardView cardContainer;

    /**
     *  Decimal unit field to edit
     */
    public final EditText etDecimalUnit;

    /**
     *  First unit field to edit
     */
    public final EditText etFirstUnit;

    /**
     *  Second unit field to edit
     */
    public final EditText etSecondUnit;

    public final Toolbar toolbar;

    /**
     *  Base text view for decimal field
     */
    public final TextView tvDecimalUnit;

    /**
     *  Base text view for first field
     */
    public final TextView tvFirstUnit;

    /**
     *  Base text view for second field
     */
    public final TextView tvSecondUnit;

    public final TextView tvTitle;

    private DialogCatchLengthBinding(CardView rootView, ConstraintLayout clContainerDecimalField, ConstraintLayout clContainerTwoFields, ConstraintLayout clLengthContainer, CardView cardContainer, EditText etDecimalUnit, EditText etFirstUnit, EditText etSecondUnit, Toolbar toolbar, TextView tvDecimalUnit, TextView tvFirstUnit, TextView tvSecondUnit, TextView tvTitle) {
        this.rootView = rootView;
        this.clContainerDecimalField = clContainerDecimalField;
        this.clContainerTwoFields = clContainerTwoFields;
        this.clLengthContainer = clLengthContainer;
        this.cardContainer = cardContainer;
        this.etDecimalUnit = etDecimalUnit;
        this.etFirstUnit = etFirstUnit;
        this.etSecondUnit = etSecondUnit;
        this.toolbar = toolbar;
        this.tvDecimalUnit = tvDecimalUnit;
        this.tvFirstUnit = tvFirstUnit;
        this.tvSecondUnit = tvSecondUnit;
        this.tvTitle = tvTitle;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflation always passes false for attaching, so the inflater uses parent only for layout
     * parameters; attachment is then done by hand, which means parent must be non-null when
     * attachToParent is true.
     */
    public static DialogCatchLengthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_fragment_catch_length2, parent,  false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    
    
    /**
     * Lookups run in a fixed order and stop at the first absent child, so only the first missing
     * ID is reported even if several are absent.
     */
    public static DialogCatchLengthBinding bind(View view) {
      // Declared outside the labeled block so that, after a break, it still holds the ID whose
      // lookup failed.
      int id;
      missingId: {
        id = R.id.clContainerDecimalField;
        ConstraintLayout clContainerDecimalField = ViewBindings.findChildViewById(view, id);
        if (clContainerDecimalField == null) {
          break missingId;
        }

        id = R.id.clContainerTwoFields;
        ConstraintLayout clContainerTwoFields = ViewBindings.findChildViewById(view, id);
        if (clContainerTwoFields == null) {
          break missingId;
        }

        id = R.id.clLengthContainer;
        ConstraintLayout clLengthContainer = ViewBindings.findChildViewById(view, id);
        if (clLengthContainer == null) {
          break missingId;
        }

        // Not a lookup: the root itself is cast, so a layout whose root is not a CardView throws
        // ClassCastException here instead of reaching the missing-ID report.
        CardView cardContainer = (CardView) view;

        id = R.id.etDecimalUnit;
        EditText etDecimalUnit = ViewBindings.findChildViewById(view, id);
        if (etDecimalUnit == null) {
          break missingId;
        }

        id = R.id.etFirstUnit;
        EditText etFirstUnit = ViewBindings.findChildViewById(view, id);
        if (etFirstUnit == null) {
          break missingId;
        }

        id = R.id.etSecondUnit;
        EditText etSecondUnit = ViewBindings.findChildViewById(view, id);
        if (etSecondUnit == null) {
          break missingId;
        }

        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar == null) {
          break missingId;
        }

        id = R.id.tvDecimalUnit;
        TextView tvDecimalUnit = ViewBindings.findChildViewById(view, id);
        if (tvDecimalUnit == null) {
          break missingId;
        }

        id = R.id.tvFirstUnit;
        TextView tvFirstUnit = ViewBindings.findChildViewById(view, id);
        if (tvFirstUnit == null) {
          break missingId;
        }

        id = R.id.tvSecondUnit;
        TextView tvSecondUnit = ViewBindings.findChildViewById(view, id);
        if (tvSecondUnit == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(view, id);
        if (tvTitle == null) {
          break missingId;
        }

        // Reached only when every lookup above found its view.
        return new DialogCatchLengthBinding((CardView) view, clContainerDecimalField,
                clContainerTwoFields, clLengthContainer, cardContainer, etDecimalUnit, etFirstUnit,
                etSecondUnit, toolbar, tvDecimalUnit, tvFirstUnit, tvSecondUnit, tvTitle);
      }

      // getResourceName turns the failing integer ID into its readable resource name for the
      // report.
      ErrorLogger.report("Missing required view with ID: ".concat(
          view.getResources().getResourceName(id)));
      // Null, rather than an exception, signals the missing view; inflate passes it straight
      // through.
      return null;
    }
}
