package unnamed

/** Written from its only user, IntentUris. */
abstract class BaseIntentHelper
