package unnamed

/**
 * The "missing species" row; its texts never change, so they are set once.
 */
class MissingViewHolder(
    binding: MissingItemBinding,
    title: String,
    subtitle: String,
) : BaseViewHolder(binding.root) {

    init {
        binding.tvTitle.text = title
        binding.tvSubtitle.text = subtitle
    }
}
