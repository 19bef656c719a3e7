/*
 * Binds the item_detail layout by looking up its seven child views by ID and keeping them in final
 * fields beside the root LinearLayout. Both inflate overloads inflate the layout detached and
 * attach it to the parent only when asked. Both then go through bind, which either returns a
 * complete binding or throws if any required view is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView detailView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final LinearLayout contactLayout;

  @NonNull
  public final TextView contactView;

  private ItemDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView descriptionView, @NonNull TextView detailView, @NonNull TextView statusView, @NonNull LinearLayout contactLayout, @NonNull TextView contactView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.descriptionView = descriptionView;
    this.detailView = detailView;
    this.statusView = statusView;
    this.contactLayout = contactLayout;
    this.contactView = contactView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false here so that inflate returns the root and not the parent;
    // attaching happens next, and asking for it with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes its ID to id before the lookup, so a break leaves id naming the first
    // missing view; lookups run in field order and stop at that first miss.
    missingId: {
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.detailView;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.statusView;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.contactLayout;
      LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.contactView;
      TextView contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new ItemDetailBinding((LinearLayout) rootView, titleView, subtitleView, descriptionView, detailView, statusView, contactLayout, contactView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // "package:type/entry" name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
