package unnamed

/** What a check of the catch photos found: photos to fetch again from the account, and photos lost for good. */
class RepairResult(val foundCount: Int, val unrecoverableCount: Int)
