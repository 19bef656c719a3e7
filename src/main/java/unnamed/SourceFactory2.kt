/*
 * Builds a PreferenceStore2Impl over a FileDataStore, where the pipeline for each file runs in the
 * given scope's coroutine context, with one migration created from list.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import java.io.File

object SourceFactory2 {
    /**
     * When corruptionHandler is null, a NoOpCorruptionHandler is used; function is passed on as
     * produceFile and is not called here.
     */
    fun createPager(
        contentWriter: ContentWriter,
        corruptionHandler: CorruptionHandlerRef?,
        list: List<Any?>,
        scope: CoroutineScope,
        function: () -> File,
    ): PreferenceStore2 =
        PreferenceStore2Impl(
            dataStore =
                FileDataStore(
                    contentWriter,
                    { file ->
                        FileSuspendingPipeline(
                            scope.coroutineContext,
                            file,
                        )
                    },
                    produceFile = function,
                ),
            migrations = listOf(PreferenceMigrations.create(list)),
            corruptionHandler = corruptionHandler ?: NoOpCorruptionHandler(),
            scope,
        )
}
