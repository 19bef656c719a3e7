/*
 * Row holder that caches its icon and text views. When clCatchItem is tapped, it posts an
 * ItemClickEvent with the row's adapter position to the default EventBus.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.fishingpoints.R;
import org.greenrobot.eventbus.EventBus;

public final class CatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{

    private TextView catchText;

    private ImageView icon;

    public CatchViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.ivIcon);
        catchText = view.findViewById(R.id.tvAddCatch);

        view.findViewById(R.id.clCatchItem).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // The position is read at click time and may be NO_POSITION while the row is not bound.
        EventBus.getDefault().post(new ItemClickEvent(this.getAdapterPosition()));
    }
}
