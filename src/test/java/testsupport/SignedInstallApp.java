package testsupport;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.stubs.storeserver.LocalStoreServer;

import org.robolectric.Shadows;

/**
 * The app as the host installs it (robolectric.properties names it as the application): signed,
 * as every installed app is. Robolectric's package of the app has no signing certificate, which no
 * device gives; this one is a test certificate, so the app's own install checks find that it isn't
 * their signer's. It holds the INTERNET permission that its manifest asks for, as an install grants it.
 */
public class SignedInstallApp extends AppClass {
    @Override
    public void onCreate() {
        PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        if (info != null && info.signatures == null)
            info.signatures = new Signature[]{new Signature("308201e53082014ea003020102020101300d06092a864886f70d01010b0500")};
        // Robolectric holds it back; the store's library (RevenueCat) checks it when the app starts.
        Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET);
        // The store's server, which the app's start asks first (LocalStoreServer, the store_server_url setting).
        // Robolectric loads the classes anew for test classes of other settings (native graphics): there
        // the server that an earlier one started already listens on its port, and answers alike.
        try {
            LocalStoreServer.startDefault();
        } catch (java.net.BindException alreadyListening) {
            // served by that one
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The manifest's providers start before the app, as on a device (the host starts none itself):
        // the process lifecycle, which tells the store's library whether the app is in the foreground.
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "com.melvenix.fishingpoints.androidx-startup");
        super.onCreate();
    }

    /**
     * At a test's end the main looper runs what is due, as a device would, before the host drops it: Compose's main
     * dispatcher (one for all tests) would otherwise wait for ever for a dispatch that was dropped.
     */
    @Override
    public void onTerminate() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        super.onTerminate();
    }
}
