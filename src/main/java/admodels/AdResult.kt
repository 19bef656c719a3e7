package admodels

/** The outcome of an ad request: whether an ad was shown. */
class AdResult(val shown: Boolean)
