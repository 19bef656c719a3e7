package unnamed

/** An application-wide dependency that the app component hands to AppClass; nothing reads it yet. */
class AppDependency
