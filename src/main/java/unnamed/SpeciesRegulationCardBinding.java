/*
 * Holds the 24 views found in the species_regulation_card layout, with the card as root. Either
 * inflate method inflates the layout and hands its root to bind. bind finds each view by id in a
 * fixed order and builds the binding only when all of them are found. The first id that is not
 * found ends the search with an exception naming it. Instances can be made only through bind, so
 * every field is non-null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class SpeciesRegulationCardBinding implements ViewBinding {
  /**
   * This is the inflated layout's root. bind casts it to CardView, so the layout must have a card
   * as its root element or bind throws ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Each field below has the same name as the view id that bind looks it up by.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView extraNameText;

  /**
   * This container and the title, value and note texts that follow form the minimum-size group.
   * The max-size, daily bag limit and possession limit groups repeat this group of four.
   */
  @NonNull
  public final LinearLayout minSizeLayout;

  @NonNull
  public final TextView minSizeTitleText;

  @NonNull
  public final TextView minSizeValueText;

  @NonNull
  public final TextView minSizeNoteText;

  @NonNull
  public final LinearLayout maxSizeLayout;

  @NonNull
  public final TextView maxSizeTitleText;

  @NonNull
  public final TextView maxSizeValueText;

  @NonNull
  public final TextView maxSizeNoteText;

  @NonNull
  public final LinearLayout dailyBagLimitLayout;

  @NonNull
  public final TextView dailyBagLimitTitleText;

  @NonNull
  public final TextView dailyBagLimitValueText;

  @NonNull
  public final TextView dailyBagLimitNoteText;

  @NonNull
  public final LinearLayout possessionLimitLayout;

  @NonNull
  public final TextView possessionLimitTitleText;

  /**
   * Only the possession group has a fifth view: this icon, which comes between its title and value
   * texts in the lookup order.
   */
  @NonNull
  public final ImageView possessionInfoIcon;

  @NonNull
  public final TextView possessionLimitValueText;

  @NonNull
  public final TextView possessionLimitNoteText;

  /**
   * The length-measure group has only a container and one text, with no title or note.
   */
  @NonNull
  public final LinearLayout lengthMeasureLayout;

  @NonNull
  public final TextView lengthMeasureText;

  /**
   * The additional-info group has a container, a title and a text, but no value or note field.
   */
  @NonNull
  public final LinearLayout additionalInfoLayout;

  @NonNull
  public final TextView additionalInfoTitleText;

  @NonNull
  public final TextView additionalInfoText;

  /**
   * Only bind calls this constructor, and only after each of the 24 lookups has returned a view,
   * so no field is null.
   */
  private SpeciesRegulationCardBinding(@NonNull CardView rootView, @NonNull TextView titleText, @NonNull TextView extraNameText, @NonNull LinearLayout minSizeLayout, @NonNull TextView minSizeTitleText, @NonNull TextView minSizeValueText, @NonNull TextView minSizeNoteText, @NonNull LinearLayout maxSizeLayout, @NonNull TextView maxSizeTitleText, @NonNull TextView maxSizeValueText, @NonNull TextView maxSizeNoteText, @NonNull LinearLayout dailyBagLimitLayout, @NonNull TextView dailyBagLimitTitleText, @NonNull TextView dailyBagLimitValueText, @NonNull TextView dailyBagLimitNoteText, @NonNull LinearLayout possessionLimitLayout, @NonNull TextView possessionLimitTitleText, @NonNull ImageView possessionInfoIcon, @NonNull TextView possessionLimitValueText, @NonNull TextView possessionLimitNoteText, @NonNull LinearLayout lengthMeasureLayout, @NonNull TextView lengthMeasureText, @NonNull LinearLayout additionalInfoLayout, @NonNull TextView additionalInfoTitleText, @NonNull TextView additionalInfoText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.extraNameText = extraNameText;
    this.minSizeLayout = minSizeLayout;
    this.minSizeTitleText = minSizeTitleText;
    this.minSizeValueText = minSizeValueText;
    this.minSizeNoteText = minSizeNoteText;
    this.maxSizeLayout = maxSizeLayout;
    this.maxSizeTitleText = maxSizeTitleText;
    this.maxSizeValueText = maxSizeValueText;
    this.maxSizeNoteText = maxSizeNoteText;
    this.dailyBagLimitLayout = dailyBagLimitLayout;
    this.dailyBagLimitTitleText = dailyBagLimitTitleText;
    this.dailyBagLimitValueText = dailyBagLimitValueText;
    this.dailyBagLimitNoteText = dailyBagLimitNoteText;
    this.possessionLimitLayout = possessionLimitLayout;
    this.possessionLimitTitleText = possessionLimitTitleText;
    this.possessionInfoIcon = possessionInfoIcon;
    this.possessionLimitValueText = possessionLimitValueText;
    this.possessionLimitNoteText = possessionLimitNoteText;
    this.lengthMeasureLayout = lengthMeasureLayout;
    this.lengthMeasureText = lengthMeasureText;
    this.additionalInfoLayout = additionalInfoLayout;
    this.additionalInfoTitleText = additionalInfoTitleText;
    this.additionalInfoText = additionalInfoText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the root view that bind was given, cast to CardView.
    return rootView;
  }

  @NonNull
  public static SpeciesRegulationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's own layout attributes into layout
    // params. The container the card is later added to then decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeciesRegulationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Here parent
    // only supplies layout params, and addView below adds the card.
    View root = inflater.inflate(R.layout.species_regulation_card, parent, false);
    if (attachToParent) {
      // With attachToParent true, the caller must pass a parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeciesRegulationCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets each failed lookup jump past the return to the throw below. id keeps
    // the last id tried, so after a break it is exactly the one that was not found.
    missingId: {
      id = R.id.titleText;
      // findChildViewById looks under rootView for a view with this id and returns null when there
      // is none. The view's type comes from the variable it is assigned to.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Lookups go in the same order as the constructor's parameters, from titleText through
      // additionalInfoText.
      id = R.id.extraNameText;
      TextView extraNameText = ViewBindings.findChildViewById(rootView, id);
      if (extraNameText == null) {
        break missingId;
      }

      id = R.id.minSizeLayout;
      LinearLayout minSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (minSizeLayout == null) {
        break missingId;
      }

      id = R.id.minSizeTitleText;
      TextView minSizeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (minSizeTitleText == null) {
        break missingId;
      }

      id = R.id.minSizeValueText;
      TextView minSizeValueText = ViewBindings.findChildViewById(rootView, id);
      if (minSizeValueText == null) {
        break missingId;
      }

      id = R.id.minSizeNoteText;
      TextView minSizeNoteText = ViewBindings.findChildViewById(rootView, id);
      if (minSizeNoteText == null) {
        break missingId;
      }

      id = R.id.maxSizeLayout;
      LinearLayout maxSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (maxSizeLayout == null) {
        break missingId;
      }

      id = R.id.maxSizeTitleText;
      TextView maxSizeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (maxSizeTitleText == null) {
        break missingId;
      }

      id = R.id.maxSizeValueText;
      TextView maxSizeValueText = ViewBindings.findChildViewById(rootView, id);
      if (maxSizeValueText == null) {
        break missingId;
      }

      id = R.id.maxSizeNoteText;
      TextView maxSizeNoteText = ViewBindings.findChildViewById(rootView, id);
      if (maxSizeNoteText == null) {
        break missingId;
      }

      id = R.id.dailyBagLimitLayout;
      LinearLayout dailyBagLimitLayout = ViewBindings.findChildViewById(rootView, id);
      if (dailyBagLimitLayout == null) {
        break missingId;
      }

      id = R.id.dailyBagLimitTitleText;
      TextView dailyBagLimitTitleText = ViewBindings.findChildViewById(rootView, id);
      if (dailyBagLimitTitleText == null) {
        break missingId;
      }

      id = R.id.dailyBagLimitValueText;
      TextView dailyBagLimitValueText = ViewBindings.findChildViewById(rootView, id);
      if (dailyBagLimitValueText == null) {
        break missingId;
      }

      id = R.id.dailyBagLimitNoteText;
      TextView dailyBagLimitNoteText = ViewBindings.findChildViewById(rootView, id);
      if (dailyBagLimitNoteText == null) {
        break missingId;
      }

      id = R.id.possessionLimitLayout;
      LinearLayout possessionLimitLayout = ViewBindings.findChildViewById(rootView, id);
      if (possessionLimitLayout == null) {
        break missingId;
      }

      id = R.id.possessionLimitTitleText;
      TextView possessionLimitTitleText = ViewBindings.findChildViewById(rootView, id);
      if (possessionLimitTitleText == null) {
        break missingId;
      }

      id = R.id.possessionInfoIcon;
      // The icon is the only ImageView looked up; every other view that is not a container is a
      // TextView.
      ImageView possessionInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (possessionInfoIcon == null) {
        break missingId;
      }

      id = R.id.possessionLimitValueText;
      TextView possessionLimitValueText = ViewBindings.findChildViewById(rootView, id);
      if (possessionLimitValueText == null) {
        break missingId;
      }

      id = R.id.possessionLimitNoteText;
      TextView possessionLimitNoteText = ViewBindings.findChildViewById(rootView, id);
      if (possessionLimitNoteText == null) {
        break missingId;
      }

      id = R.id.lengthMeasureLayout;
      LinearLayout lengthMeasureLayout = ViewBindings.findChildViewById(rootView, id);
      if (lengthMeasureLayout == null) {
        break missingId;
      }

      id = R.id.lengthMeasureText;
      TextView lengthMeasureText = ViewBindings.findChildViewById(rootView, id);
      if (lengthMeasureText == null) {
        break missingId;
      }

      id = R.id.additionalInfoLayout;
      LinearLayout additionalInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoLayout == null) {
        break missingId;
      }

      id = R.id.additionalInfoTitleText;
      TextView additionalInfoTitleText = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoTitleText == null) {
        break missingId;
      }

      id = R.id.additionalInfoText;
      TextView additionalInfoText = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoText == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block; the cast of the root to CardView is
      // the last check made.
      return new SpeciesRegulationCardBinding((CardView) rootView, titleText, extraNameText, minSizeLayout, minSizeTitleText, minSizeValueText, minSizeNoteText, maxSizeLayout, maxSizeTitleText, maxSizeValueText, maxSizeNoteText, dailyBagLimitLayout, dailyBagLimitTitleText, dailyBagLimitValueText, dailyBagLimitNoteText, possessionLimitLayout, possessionLimitTitleText, possessionInfoIcon, possessionLimitValueText, possessionLimitNoteText, lengthMeasureLayout, lengthMeasureText, additionalInfoLayout, additionalInfoTitleText, additionalInfoText);
    }
    // getResourceName gives the full name of the missing id in package:type/entry form, ending in
    // id/extraNameText when, for example, that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception stops bind here, so no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
