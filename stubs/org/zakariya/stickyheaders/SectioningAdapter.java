// Stand-in for stickyheaders (org.zakariya.stickyheaders.SectioningAdapter), which Maven Central doesn't serve.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of sections, each an optional header followed by its items, laid out as one flat list.
 * Subclasses tell the sections and items and make and bind their holders.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        throw new IllegalStateException("sections without headers");
    }

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    /** Everything changed: the sections are counted again. */
    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /** The list position of a section's item. */
    public int getAdapterPositionForSectionItem(int sectionIndex, int itemIndex) {
        int position = 0;
        for (int s = 0; s < sectionIndex; s++) position += sectionLength(s);
        return position + (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + itemIndex;
    }

    private int sectionLength(int section) {
        return (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
    }

    /** {section, item}; item -1 for a header. */
    private int[] locate(int position) {
        // Sections and their lengths are counted again on every lookup, walking from section 0.
        // The library instead caches this layout and rebuilds it only when it is notified of a
        // change.
        int start = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            int length = sectionLength(s);
            if (position < start + length) {
                int offset = position - start;
                if (doesSectionHaveHeader(s)) return new int[]{s, offset - 1};
                return new int[]{s, offset};
            }
            start += length;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getNumberOfSections(); s++) count += sectionLength(s);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // User types are always 0 here and there are no section footers, whereas the library
        // passes the type a subclass reports for each header and item and also lays out footers.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) onBindHeaderViewHolder((HeaderViewHolder) holder, at[0], 0);
        else onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1], 0);
    }
}
