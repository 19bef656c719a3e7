/*
 * Binds the views of the fragment_choose_location_with_photos layout to typed public fields.
 * inflate builds the layout and hands its root to bind. bind looks up thirteen child views by ID,
 * one after another, and constructs the binding, with the root cast to RelativeLayout, only when
 * all thirteen are found. At the first missing view it stops, passes that view's resource name to
 * ErrorLogger.report and, if that call returns, returns null. Every field is final and is set once
 * in the private constructor, so a binding only holds views and never changes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class ChooseLocationWithPhotosBinding implements ViewBinding {

   /**
    * Root of the inflated layout, returned by getRoot; it is the view passed to bind, cast to
    * RelativeLayout.
    */
   private final RelativeLayout rootView;
   public final ImageView createLocationIcon;
   public final ImageView sortIcon;
   public final ProgressBar gpsSearchingProgress;
   public final ProgressBar listLoadingProgress;
   public final RelativeLayout catchImagesLayout;
   public final RelativeLayout fixedLayout;
   public final RelativeLayout newLocationLayout;
   public final RecyclerView catchImagesList;
   public final RecyclerView locationsList;
   public final TextView catchPhotosCaption;
   public final TextView createLocationText;
   public final TextView emptyLocationsText;
   public final TextView savedLocationsCaption;

   /**
    * Private so that instances come only from bind, after every looked-up view has been found
    * non-null.
    */
   private ChooseLocationWithPhotosBinding(
      RelativeLayout rootView,
      ImageView createLocationIcon,
      ImageView sortIcon,
      ProgressBar gpsSearchingProgress,
      ProgressBar listLoadingProgress,
      RelativeLayout catchImagesLayout,
      RelativeLayout fixedLayout,
      RelativeLayout newLocationLayout,
      RecyclerView catchImagesList,
      RecyclerView locationsList,
      TextView catchPhotosCaption,
      TextView createLocationText,
      TextView emptyLocationsText,
      TextView savedLocationsCaption
   ) {
      this.rootView = rootView;
      this.createLocationIcon = createLocationIcon;
      this.sortIcon = sortIcon;
      this.gpsSearchingProgress = gpsSearchingProgress;
      this.listLoadingProgress = listLoadingProgress;
      this.catchImagesLayout = catchImagesLayout;
      this.fixedLayout = fixedLayout;
      this.newLocationLayout = newLocationLayout;
      this.catchImagesList = catchImagesList;
      this.locationsList = locationsList;
      this.catchPhotosCaption = catchPhotosCaption;
      this.createLocationText = createLocationText;
      this.emptyLocationsText = emptyLocationsText;
      this.savedLocationsCaption = savedLocationsCaption;
   }

   @Override
   public RelativeLayout getRoot() {
      return this.rootView;
   }

   /**
    * Precondition: rootView must be a RelativeLayout that contains all thirteen IDs. A root of
    * another type can pass every lookup and still throw ClassCastException at the cast in the
    * constructor call.
    */
   public static ChooseLocationWithPhotosBinding bind(View rootView) {
      // id always holds the ID of the lookup in progress, so when a lookup returns null the report
      // below names that exact view. Example: if the R.id.ivSort view is absent, id was set to
      // R.id.ivSort just before the failed lookup, and the message ends with that ID's resource
      // name.
      int id = R.id.iv_create_location_icon;
      ImageView createLocationIcon = ViewBindings.findChildViewById(rootView, R.id.iv_create_location_icon);
      if (createLocationIcon != null) {
         id = R.id.ivSort;
         ImageView sortIcon = ViewBindings.findChildViewById(rootView, R.id.ivSort);
         if (sortIcon != null) {
            id = R.id.pbGpsSearching;
            ProgressBar gpsSearchingProgress = ViewBindings.findChildViewById(rootView, R.id.pbGpsSearching);
            if (gpsSearchingProgress != null) {
               id = R.id.pbListLoading;
               ProgressBar listLoadingProgress = ViewBindings.findChildViewById(rootView, R.id.pbListLoading);
               if (listLoadingProgress != null) {
                  id = R.id.rl_catch_images;
                  RelativeLayout catchImagesLayout = ViewBindings.findChildViewById(rootView, R.id.rl_catch_images);
                  if (catchImagesLayout != null) {
                     id = R.id.rlFixed;
                     RelativeLayout fixedLayout = ViewBindings.findChildViewById(rootView, R.id.rlFixed);
                     if (fixedLayout != null) {
                        id = R.id.rlNewLocation;
                        RelativeLayout newLocationLayout = ViewBindings.findChildViewById(rootView, R.id.rlNewLocation);
                        if (newLocationLayout != null) {
                           id = R.id.rvCatchImages;
                           RecyclerView catchImagesList = ViewBindings.findChildViewById(rootView, R.id.rvCatchImages);
                           if (catchImagesList != null) {
                              id = R.id.rvLocations;
                              RecyclerView locationsList = ViewBindings.findChildViewById(rootView, R.id.rvLocations);
                              if (locationsList != null) {
                                 id = R.id.tvCatchPhotosCaption;
                                 TextView catchPhotosCaption = ViewBindings.findChildViewById(rootView, R.id.tvCatchPhotosCaption);
                                 if (catchPhotosCaption != null) {
                                    id = R.id.tv_create_location;
                                    TextView createLocationText = ViewBindings.findChildViewById(rootView, R.id.tv_create_location);
                                    if (createLocationText != null) {
                                       id = R.id.tvEmptyLocations;
                                       TextView emptyLocationsText = ViewBindings.findChildViewById(rootView, R.id.tvEmptyLocations);
                                       if (emptyLocationsText != null) {
                                          id = R.id.tvSavedLocationsCaption;
                                          TextView savedLocationsCaption = ViewBindings.findChildViewById(rootView, R.id.tvSavedLocationsCaption);
                                          if (savedLocationsCaption != null) {
                                             // Reached only when every lookup succeeded. The
                                             // arguments follow the constructor's parameter order,
                                             // and both must change together when a view is added
                                             // or removed.
                                             return new ChooseLocationWithPhotosBinding(
                                                (RelativeLayout)rootView,
                                                createLocationIcon,
                                                sortIcon,
                                                gpsSearchingProgress,
                                                listLoadingProgress,
                                                catchImagesLayout,
                                                fixedLayout,
                                                newLocationLayout,
                                                catchImagesList,
                                                locationsList,
                                                catchPhotosCaption,
                                                createLocationText,
                                                emptyLocationsText,
                                                savedLocationsCaption
                                             );
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached by falling out of the nesting at the first null lookup. getResourceName turns the
      // numeric value left in id into its resource name for the message.
      ErrorLogger.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      // Callers must handle null, because no binding is built when a required view is missing.
      return null;
   }

   /**
    * When attachToParent is true, parent must be non-null, since addView is called on it.
    */
   public static ChooseLocationWithPhotosBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing parent while attaching false lets the inflater build layout params that suit the
      // parent's type without adding the view; the view is attached by hand below when asked.
      View root = inflater.inflate(R.layout.fragment_choose_location_with_photos, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      // Binding happens after any attach, so when bind fails the root may already be a child of
      // parent.
      return bind(root);
   }
}
