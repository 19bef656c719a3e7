package unnamed

import java.io.File

public object PreferencesStoreFactory {
    /**
     * Creates a Preferences store backed by the file returned by [produceFile].
     *
     * @param corruptionHandler The corruption handler to use for this Preferences store, or null.
     * @param migrations The migrations to apply to the Preferences store data.
     * @param scope The scope passed on to the created store.
     * @param produceFile Function which returns the file that the new Preferences store will be
     * backed by. The file must have the `preferences_pb` extension, otherwise an
     * [IllegalStateException] is thrown when the file is requested.
     */
    public fun createPreferencesStore(
        corruptionHandler: CorruptionHandlerRef?,
        migrations: List<MigrationRef<PreferencesRef>>,
        scope: CoroutineScopeRef,
        produceFile: () -> File
    ): PreferenceStore =
        AndroidxOkioPreferenceStoreImpl(
            createPreferencesStoreFromSpec(
                spec = FileStoreSpec(PreferencesFormat) {
                    // This runs only when the store requests its file, not during this call, so a
                    // wrong file name fails later.
                    val file = produceFile()
                    // The extension is the text after the last dot, compared case-sensitively:
                    // "a.preferences_pb" passes, while "a.PREFERENCES_PB" and a bare
                    // "preferences_pb" with no dot fail.
                    check(file.extension == "preferences_pb") {
                        "File extension for file: $file does not match required extension for" +
                                " Preferences file: preferences_pb"
                    }
                    // A relative path is resolved here against the process working directory.
                    file.absoluteFile
                },
                corruptionHandler = corruptionHandler,
                migrations = migrations,
                scope = scope
            )
        )

    /** Creates a Preferences store from the given [spec]. */
    public fun createPreferencesStoreFromSpec(
        spec: StoreSpec<PreferencesRef>,
        corruptionHandler: CorruptionHandlerRef?,
        migrations: List<MigrationRef<PreferencesRef>>,
        scope: CoroutineScopeRef,
    ): PreferenceStore {
        return AndroidxOkioPreferenceStoreImpl(
            StoreFactory.create(
                storeSpec = spec,
                corruptionHandler = corruptionHandler,
                migrations = migrations,
                scope = scope
            )
        )
    }
}
