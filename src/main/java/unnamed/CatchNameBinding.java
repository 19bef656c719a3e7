/*
 * Holds typed references to five child views of a catch-name header, found by ID under a given
 * root view. The static bind method looks the children up in a fixed order and builds the holder
 * around the root only when all five are found; otherwise it reports the resource name of the
 * first missing ID and returns null.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.other.CustomAutoCompleteEditText;

public final class CatchNameBinding implements ViewBinding {
   private final RelativeLayout rootView;

   public final CustomAutoCompleteEditText actvCatchName;

   public final RelativeLayout headerInfosContainer;

   public final View redDivider;

   public final RelativeLayout rlHeader;

   public final TextView tvNameHint;

   private CatchNameBinding(RelativeLayout rootView,
       CustomAutoCompleteEditText actvCatchName,
       RelativeLayout headerInfosContainer, View redDivider,
       RelativeLayout rlHeader, TextView tvNameHint) {
     this.rootView = rootView;
     this.actvCatchName = actvCatchName;
     this.headerInfosContainer = headerInfosContainer;
     this.redDivider = redDivider;
     this.rlHeader = rlHeader;
     this.tvNameHint = tvNameHint;
   }

   @Override
   public RelativeLayout getRoot() {
     return rootView;
   }

   public static CatchNameBinding bind(View rootView) {
     // Keeps the ID currently being looked up, so after a break it still names the child that was
     // not found.
     int id;
     // Any null lookup breaks out of this labelled block, skipping the later lookups and the
     // constructor call.
     missingId: {
       id = R.id.actvCatchName;
       CustomAutoCompleteEditText actvCatchName = (CustomAutoCompleteEditText) ViewBindings.findChildViewById(rootView, id);
       if (actvCatchName == null) {
         break missingId;
       }

       id = R.id.header_infos_container;
       RelativeLayout headerInfosContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
       if (headerInfosContainer == null) {
         break missingId;
       }

       id = R.id.redDivider;
       View redDivider = ViewBindings.findChildViewById(rootView, id);
       if (redDivider == null) {
         break missingId;
       }

       id = R.id.rlHeader;
       RelativeLayout rlHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
       if (rlHeader == null) {
         break missingId;
       }

       id = R.id.tvNameHint;
       TextView tvNameHint = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (tvNameHint == null) {
         break missingId;
       }

       // The root is cast to RelativeLayout, so a root of any other view type fails here with a
       // ClassCastException.
       return new CatchNameBinding((RelativeLayout) rootView, actvCatchName, headerInfosContainer,
           redDivider, rlHeader, tvNameHint);
     }
     // Turns the numeric ID into its resource name for the message; if only the redDivider lookup
     // came back null, this is the name of R.id.redDivider.
     String missingId = rootView.getResources().getResourceName(id);
     ErrorLogger.report("Missing required view with ID: ".concat(missingId));
     // Callers get null when a child is missing and must check for it.
     return null;
   }
}
