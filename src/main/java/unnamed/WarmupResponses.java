/*
 * Classifies URIs by scheme and host, and builds an HTML WebResourceResponse whose single page
 * pulls in a list of script and stylesheet URLs. Each response is UTF-8 text/html backed by an
 * in-memory byte stream.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class WarmupResponses {
    public static  boolean isGmsgMobileAdsUri(Uri uri) {
        // Short-circuits: a scheme that fails the gmsg check returns false without reading the
        // host.
        return !StringsKt.J("gmsg", uri.getScheme(), true)
                ? false
                : StringsKt.J("mobileads.google.com", uri.getHost(), true);
    }

    public static  boolean isHttpUri(Uri uri) {
        return StringsKt.J(uri.getScheme(), "http", true)
                || StringsKt.J(uri.getScheme(), "https", true);
    }

    public static  WebResourceResponse createWarmupResponse(List<String> urls) {
        String encoding;
        // An empty list yields an empty body rather than a page with no tags.
        if (urls.isEmpty()) {
            byte[] emptyBytes = new byte[0];
            ByteArrayInputStream emptyStream = new ByteArrayInputStream(emptyBytes);
            encoding = "UTF-8";
            return new WebResourceResponse("text/html", encoding, (InputStream) emptyStream);
        } else {
            StringBuilder builder = new StringBuilder("<!DOCTYPE html><html><head></head><body><p>Warmup page</p>");

            Iterator<String> iterator = urls.iterator();

            while (iterator.hasNext()) {
                String url = iterator.next();
                // Uri.getPath leaves out the query and fragment, so a trailing query string does
                // not affect the .js and .css tests; a missing path becomes an empty string, so
                // the tests never get null.
                String ext = Uri.parse(url).getPath();
                if (ext == null) {
                    ext = "";
                }

                // Paths that pass the .js test become script tags; only paths that fail it are
                // tested for .css, and URLs that pass neither test are left out.
                boolean matches = StringsKt.H(ext, ".js", true);
                if (matches) {
                    builder.append("<script src=\"" + url + "\"></script>");
                } else {
                    matches = StringsKt.H(ext, ".css", true);
                    if (matches) {
                        builder.append("<link rel=\"stylesheet\" href=\"" + url + "\">");
                    }
                }
            }

            builder.append("</body></html>");
            encoding = "UTF-8";
            Charset charset = Charset.forName(encoding);
            byte[] pageBytes = builder.toString().getBytes(charset);
            ByteArrayInputStream pageStream = new ByteArrayInputStream(Objects.requireNonNull(pageBytes));
            return new WebResourceResponse("text/html", encoding, (InputStream) pageStream);
        }
    }
}
