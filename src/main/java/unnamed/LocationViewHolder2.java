package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A spot's row in the add-catch spot chooser (layout_item_choose_locations). A tap posts
 * LocationItemClickEvent with the row's position and whether the row is one of the photo's
 * suggested spots.
 */
public class LocationViewHolder2 extends RecyclerView.ViewHolder {

    private final ImageView icon;
    private final TextView name;
    private final TextView type;
    private final TextView detail;
    private boolean suggested;

    public LocationViewHolder2(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.ivIcon);
        name = itemView.findViewById(R.id.tvName);
        type = itemView.findViewById(R.id.tvSubtitle);
        detail = itemView.findViewById(R.id.tvDistance);
        itemView.setOnClickListener(v -> {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                EventBus.getDefault().post(new LocationItemClickEvent(position, suggested));
            }
        });
    }

    public void bind(Bitmap iconBitmap, String locationName, String detailText, String typeLabel) {
        icon.setImageBitmap(iconBitmap);
        name.setText(locationName);
        detail.setText(detailText);
        type.setText(typeLabel);
    }

    /** The adapter shows the photo's suggested spots (true) or all saved spots (false). */
    public void setSelectable(boolean suggested) {
        this.suggested = suggested;
    }
}
