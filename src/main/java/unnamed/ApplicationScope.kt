package unnamed

import javax.inject.Qualifier

/** Marks the application's coroutine scope (it lives as long as the process). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScope
