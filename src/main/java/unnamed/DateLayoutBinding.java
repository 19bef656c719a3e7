/*
 * Binds the date layout, whose root must be a RelativeLayout holding a DatePicker with id
 * datePicker. inflate builds the view tree and hands it to bind, which looks up the picker once
 * and keeps both references.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class DateLayoutBinding implements ViewBinding {
   private final RelativeLayout rootView;
   public final DatePicker datePicker;

   private DateLayoutBinding(RelativeLayout rootView, DatePicker datePicker) {
      this.rootView = rootView;
      this.datePicker = datePicker;
   }

   public static DateLayoutBinding bind(View rootView) {
      DatePicker datePicker = (DatePicker)ViewBindings.findChildViewById(rootView, R.id.datePicker);
      // A missing picker is reported and gives a null result, not an exception.
      if (datePicker == null) {
         String resourceName = rootView.getResources().getResourceName(R.id.datePicker);
         ErrorLogger.report("Missing required view with ID: " + resourceName);
         return null;
      } else {
         return new DateLayoutBinding((RelativeLayout)rootView, datePicker);
      }
   }

   public static DateLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated unattached so that the inflated root, not the parent, is returned; it is then
      // added by hand, so parent must be non-null when attachToParent is true.
      View view = inflater.inflate(R.layout.date_layout, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
