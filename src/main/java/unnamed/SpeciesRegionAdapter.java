/*
 * RecyclerView adapter with one row per region item, showing its display name and an optional
 * description. Row clicks go to a two-argument listener along with the position and the item.
 * setItems swaps the backing list and redraws every row. Rows are inflated from one layout and
 * filled by the view holder's bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class SpeciesRegionAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList items;
    private Function2 clickListener;

    public SpeciesRegionAdapter(Context context) {

        super();

        this.context = context;
        this.items = new ArrayList<>();
    }

    public void bindItem(SpeciesRegionViewHolder holder, int position) {
        SpeciesRegionDataDTO item = (SpeciesRegionDataDTO) items.get(position);
        holder.bind(item);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; the position is fixed when the row is bound.
        holder.itemView.setOnClickListener(view -> {
            Function2 listener = clickListener;
            if (listener != null) {
                listener.invoke(position, item);
            }
        });
    }

    @Override
    public SpeciesRegionAdapter.SpeciesRegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.sp_map_reg_item, parent, false);

        return new SpeciesRegionViewHolder(Objects.requireNonNull(inflate));
    }

    public final void setItems(List items) {
        // Null becomes an empty list; any other list must be an ArrayList, since it is cast and
        // kept as given, not copied.
        this.items = items == null ? new ArrayList() : (ArrayList) items;

        // The whole list changes at once, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(Function2 listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SpeciesRegionAdapter.SpeciesRegionViewHolder) holder, position);
    }

    public final class SpeciesRegionViewHolder extends RecyclerView.ViewHolder {
        private TextView regionView;
        private TextView descriptionView;

        public SpeciesRegionViewHolder(View v) {

            super(v);

            // The views are looked up once per holder; either may be null if the layout lacks its
            // id, which bind checks before use.
            regionView = (TextView) v.findViewById(R.id.tvRegion);
            descriptionView = (TextView) v.findViewById(R.id.tvText);
        }

        public final void bind(SpeciesRegionDataDTO item) {
            String text;
            if (regionView != null) {
                text = item.getDisplay_name();
                // A null display name falls back to the no-data string resource.
                CharSequence text1 = (CharSequence) (text != null ? text : itemView.getContext().getResources().getString(R.string.string_import_no_data));
                regionView.setText(text1);
            }

            if (descriptionView != null) {
                text = "";
                // The description shows only when the item has one. Otherwise the view is cleared
                // to "".
                if (item.hasDescription()) {
                    text = item.getDescription();
                    // Throws NullPointerException here if the description is null.
                    text.getClass();
                }

                descriptionView.setText((CharSequence) text);
            }

        }
    }
}
