package unnamed

/** Creates the premium (upsell) dialog for a reason; [exceededReason] is the place type that hit the free limit. */
object PremiumDialogs {
    @JvmStatic
    @JvmOverloads
    fun newInstance(premiumType: PremiumDialogFragment.PremiumType, exceededReason: Int = 0): PremiumDialogFragment =
        PremiumDialogFragment.newInstance(premiumType, exceededReason)
}
