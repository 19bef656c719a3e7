/*
 * Tells DiffUtil how FavouritesState items compare. Specie items match by specie_id and other
 * items by equality. When only the favourite or loading flags change, a payload lets the bound row
 * update in part instead of being rebound in full.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

object SpeciesItemDiffCallback : DiffUtil.ItemCallback<FavouritesState>() {
    override fun areItemsTheSame(
        oldItem: FavouritesState,
        newItem: FavouritesState
    ): Boolean {
        return if (oldItem is FavouritesState.Specie && newItem is FavouritesState.Specie) {
            // The same id means the same row even if other fields changed; areContentsTheSame then
            // decides whether the row is rebound.
            oldItem.data.specie_id == newItem.data.specie_id
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(
        oldItem: FavouritesState,
        newItem: FavouritesState
    ): Boolean {
        return oldItem == newItem
    }

    /**
     * DiffUtil calls this for item pairs that are the same but whose contents differ.
     */
    override fun getChangePayload(oldItem: FavouritesState, newItem: FavouritesState): Any? {
        if (oldItem is FavouritesState.Specie && newItem is FavouritesState.Specie &&
            oldItem.data.specie_id == newItem.data.specie_id) {
            val isFavouriteChanged = oldItem.isFavourite != newItem.isFavourite
            val isLoadingChanged = oldItem.isLoading != newItem.isLoading
            if (isFavouriteChanged || isLoadingChanged) {
                return SpeciesItemChangePayload(
                    newItem.isFavourite,
                    newItem.isLoading
                )
            }
        }
        // For other changes, the default null payload means the row is rebound in full.
        return super.getChangePayload(oldItem, newItem)
    }
}
