package unnamed

/**
 * A row of plain text below the species list.
 */
class InfoViewHolder(
    private val binding: InfoItemBinding,
) : BaseViewHolder(binding.root) {

    fun bind(text: ErrorInfo) {
        binding.tvInfo.text = text.asString(itemView.context)
    }
}
