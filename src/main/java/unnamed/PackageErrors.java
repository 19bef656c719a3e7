/*
 * Joins message, obj, channel, package id and cause into one text and always throws it, with
 * throwable attached; the method never returns normally.
 */
package unnamed;

public final class PackageErrors {
    public static void throwPackageError(String message, Object obj, Object channel, long packageId, Object cause, Throwable throwable) {
        // The message is followed directly by obj with no separator, e.g. "load failed: ", "x",
        // "c", 7, null gives "load failed: x, channel:c, pkg id:7, caused by:null".
        StringBuilder builder = new StringBuilder(message);
        builder.append(obj);
        builder.append(", channel:");
        builder.append(channel);
        builder.append(", pkg id:");
        builder.append(packageId);
        builder.append(", caused by:");
        builder.append(cause);
        String errorMessage = builder.toString();
        throw new com.bykv.vk.openvk.preload.geckox.b.a(errorMessage, throwable);
    }
}
