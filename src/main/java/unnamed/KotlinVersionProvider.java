/*
 * Returns the Kotlin runtime version string, or null if the KotlinVersion class cannot be loaded.
 */
package unnamed;

import kotlin.KotlinVersion;

public abstract class KotlinVersionProvider {

    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
