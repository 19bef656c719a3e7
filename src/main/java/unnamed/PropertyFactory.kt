/*
 * Passes the name, corruption handler, migration producer and scope straight to mwb and returns
 * its ReadOnlyProperty on Context; by default, migrations are an empty list.
 */
@file:JvmName("PropertyFactory")

package unnamed

import android.content.Context
import kotlin.properties.ReadOnlyProperty

fun preferencesDataStore(
    name: String,
    corruptionHandler: wwc? = null,
    produceMigrations: (Context) -> List<*> = { listOf<Any>() },
    scope: td3 = ud3.a(nn4.b().plus(a6f.b(null, 1, null)))
): ReadOnlyProperty<Context, *> = mwb(
    name,
    corruptionHandler,
    produceMigrations,
    scope
)
