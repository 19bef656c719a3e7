/*
 * Keeps its own list of catches, replaced by setCatches (setItems does the same) and emptied by
 * clear, and each change rebinds every row. A row shows the catch name, or a fallback text when
 * the name is missing, and the catch date in the device locale's medium date style. Rows are
 * numbered by their place in this list, and getCatch reads a catch back by that same number.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_Catch;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uievents.LocationSelectedEvent;

/**
 * The catches of one location in its details: name and catch date. A tap posts a
 * LocationSelectedEvent with the catch's position, which the details view turns into the catch's
 * screen.
 */
public class CatchesAdapter extends RecyclerView.Adapter<CatchesAdapter.CatchHolder> {

    private final List<FP_Catch> catches = new ArrayList<>();

    public CatchesAdapter() {
    }

    public CatchesAdapter(Context context) {
    }

    /**
     * The caller's items are copied into the adapter's own list, so later edits to the caller's
     * list show only after the next call; null leaves the adapter empty.
     */
    public void setCatches(List<FP_Catch> items) {
        catches.clear();
        if (items != null) catches.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<FP_Catch> items) {
        setCatches(items);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public FP_Catch getCatch(int position) {
        return catches.get(position);
    }

    public void clear() {
        catches.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_catch, parent, false);
        return new CatchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CatchHolder holder, int position) {
        FP_Catch item = catches.get(position);
        String name = item.getName();
        // A null or empty name falls back to the no-species string, so a catch named "" still gets
        // a visible label.
        holder.name.setText(name != null && !name.isEmpty() ? name : holder.itemView.getContext().getString(R.string.catch_list_no_species));
        Long date = item.getCatchDate();
        // The catch date is read as epoch milliseconds; a null date leaves the field blank, not a
        // placeholder.
        holder.date.setText(date != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(date)) : "");
    }

    @Override
    public int getItemCount() {
        return catches.size();
    }

    static class CatchHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;

        CatchHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvCatchName);
            date = view.findViewById(R.id.tvCatchDate);
            view.setOnClickListener(v -> {
                // NO_POSITION comes while the row is being removed or not yet laid out; such taps
                // post nothing.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    EventBus.getDefault().post(new LocationSelectedEvent(position));
            });
        }
    }
}
