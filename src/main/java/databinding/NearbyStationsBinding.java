/*
 * Binds the nearby stations card: the root CardView plus a title, a hide button, a close button
 * and a RecyclerView for the stations. The inflate overloads inflate the layout and pass its root
 * to bind, which finds the four child views by ID and returns a binding only when all four exist;
 * otherwise it throws naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class NearbyStationsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Button btnHide;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView rvTideStations;

  private NearbyStationsBinding(@NonNull CardView rootView, @NonNull CardView cvContent, @NonNull TextView tvTitle, @NonNull Button btnHide, @NonNull ImageButton btnClose, @NonNull RecyclerView rvTideStations) {
    this.rootView = rootView;
    this.cvContent = cvContent;
    this.tvTitle = tvTitle;
    this.btnHide = btnHide;
    this.btnClose = btnClose;
    this.rvTideStations = rvTideStations;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyStationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand after inflating, so inflate returns the card itself for
    // bind; a true attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.nearby_stations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyStationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root must be a CardView, or this cast throws before any lookup runs.
      CardView cvContent = (CardView) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btnHide;
      Button btnHide = ViewBindings.findChildViewById(rootView, id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rvTideStations;
      RecyclerView rvTideStations = ViewBindings.findChildViewById(rootView, id);
      if (rvTideStations == null) {
        break missingId;
      }

      return new NearbyStationsBinding((CardView) rootView, cvContent, tvTitle, btnHide, btnClose, rvTideStations);
    }
    // id names the first lookup that failed, for example R.id.btnHide when the title exists but
    // the hide button does not; later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
