/*
 * Data-binding class for the ip_picker_fragment layout. It holds final references to that layout's
 * views and offers static inflate helpers. inflate looks up the default binding component and
 * passes it to inflateWithComponent, which inflates R.layout.ip_picker_fragment through
 * ViewDataBinding's inflateInternal and casts the result to this type. Subclasses pass the
 * inflated layout's views up through the protected constructor, so every field is fixed once the
 * binding exists.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.AnimateScrollView;
import com.melvenix.fishingpoints.species.ui.views.FP_GridLinearLayout;

public abstract class IpPickerFragmentBinding extends ViewDataBinding {

   public final ConstraintLayout constraintLayoutTop;
   public final ConstraintLayout constraintLayoutMiddle;
   public final ConstraintLayout constraintLayoutBottom;
   public final FP_GridLinearLayout gridLayoutFirst;
   public final FP_GridLinearLayout gridLayoutSecond;
   public final FP_GridLinearLayout gridLayoutThird;
   public final FP_GridLinearLayout gridLayoutFourth;
   public final ImageView imageView;
   public final LinearLayoutCompat linearLayoutFirst;
   public final LinearLayoutCompat linearLayoutSecond;
   public final ProgressBar progressBar;
   public final AnimateScrollView scrollView;
   public final Toolbar toolbar;
   public final TextView textView1;
   public final TextView textView2;
   public final TextView textView3;
   public final TextView textView4;
   public final TextView textView5;
   public final TextView textView6;
   public final View divider;

   /**
    * _bindingComponent, _root and _localFieldCount go to ViewDataBinding. Each remaining argument
    * is stored unchanged in the field of the same name, and the parameter order must match the
    * order in which a subclass supplies the views.
    */
   protected IpPickerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout constraintLayoutTop, ConstraintLayout constraintLayoutMiddle, ConstraintLayout constraintLayoutBottom, FP_GridLinearLayout gridLayoutFirst, FP_GridLinearLayout gridLayoutSecond, FP_GridLinearLayout gridLayoutThird, FP_GridLinearLayout gridLayoutFourth, ImageView imageView, LinearLayoutCompat linearLayoutFirst, LinearLayoutCompat linearLayoutSecond, ProgressBar progressBar, AnimateScrollView scrollView, Toolbar toolbar, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, View divider) {
      super(_bindingComponent, _root, _localFieldCount);
      this.constraintLayoutTop = constraintLayoutTop;
      this.constraintLayoutMiddle = constraintLayoutMiddle;
      this.constraintLayoutBottom = constraintLayoutBottom;
      this.gridLayoutFirst = gridLayoutFirst;
      this.gridLayoutSecond = gridLayoutSecond;
      this.gridLayoutThird = gridLayoutThird;
      this.gridLayoutFourth = gridLayoutFourth;
      this.imageView = imageView;
      this.linearLayoutFirst = linearLayoutFirst;
      this.linearLayoutSecond = linearLayoutSecond;
      this.progressBar = progressBar;
      this.scrollView = scrollView;
      this.toolbar = toolbar;
      this.textView1 = textView1;
      this.textView2 = textView2;
      this.textView3 = textView3;
      this.textView4 = textView4;
      this.textView5 = textView5;
      this.textView6 = textView6;
      this.divider = divider;
   }

   /**
    * attachToParent follows LayoutInflater's meaning: when true the inflated root is added to
    * parent, and when false parent only supplies layout parameters.
    */
   public static IpPickerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The process-wide default set through DataBindingUtil; it is null unless one was installed.
      Object component = androidx.databinding.DataBindingUtil.getDefaultComponent();
      return inflateWithComponent(inflater, parent, attachToParent, component);
   }

   /**
    * The component is the default component when reached through inflate. The cast assumes inflateLayout returns an
    * instance of this class for this layout.
    */
   public static IpPickerFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
      return (IpPickerFragmentBinding)inflateInternal(inflater, R.layout.ip_picker_fragment, parent, attachToParent, component);
   }
}
