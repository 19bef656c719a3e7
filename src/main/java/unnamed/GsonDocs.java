/*
 * Builds a link to a section of the Gson troubleshooting guide by appending the given anchor.
 */
package unnamed;

public abstract class GsonDocs {
    public static String troubleshootingUrl(String anchor) {
        return "https://github.com/google/gson/blob/main/Troubleshooting.md#" + anchor;
    }
}
