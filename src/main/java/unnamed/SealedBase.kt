package unnamed

/** Written from its users, OptionBase and SealedUnit. */
abstract class SealedBase
