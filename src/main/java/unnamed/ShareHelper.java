/*
 * Shares files through the system chooser and hands location sharing to ShareController.
 * shareFiles turns each configured path into a Uri, counts each file in AppSettingsStore, and
 * builds a send intent for one item or for several. It then grants read access on every Uri to
 * each app that can handle the intent, and opens a chooser that leaves this app out on Nougat and
 * later. setPaths must run before shareFiles, while directory and subject are optional.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_Location;

import util.AndroidVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    String[] paths;
    String directory = "";
    private Activity activity;
    private String prefix = "";
    private String subject;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    /** The subject the receiving app shows (e-mail subject); none when not set. */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void shareFiles() {

        ArrayList<Uri> sendTo = new ArrayList<>();
        AppSettingsStore settingsHelper = new AppSettingsStore(activity);

        // A null paths array throws NullPointerException here, while an empty one falls through to
        // ACTION_SEND_MULTIPLE with no streams.
        for (String path : this.paths) {
            File file = null;
            // With an empty directory each path is used as given; otherwise it becomes directory +
            // "/" + path.
            if (directory.isEmpty()) {
                file = new File(path);
            } else {
                file = new File(directory + "/" + path);
            }

            Uri uri = null;
            // From Nougat on, a FileProvider content Uri is used, and earlier versions get a plain
            // file Uri.
            if (AndroidVersion.isAtLeastNougat())
                uri = FileProvider.getUriForFile(activity, "com.melvenix.fishingpoints.provider", file);
            else
                uri = Uri.fromFile(file);

            sendTo.add(uri);

            // The count rises once per file, so sharing three files adds three.
            settingsHelper.incrementShareCount();
        }

        boolean sendSimpleType = false;

        if (sendTo.size() == 1)
            sendSimpleType = true;

        Intent shareIntent = new Intent();
        if (sendSimpleType) {
            shareIntent.setAction(Intent.ACTION_SEND);

            Uri uri = sendTo.get(0);
            String mime = null;

            if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = activity.getContentResolver();
                mime = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            }
            if (mime != null)
                shareIntent.setType(mime);
            else
                shareIntent.setType("*/*");
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
        }

        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (subject != null)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (sendSimpleType)
            shareIntent.putExtra(Intent.EXTRA_STREAM, sendTo.get(0));
        else
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sendTo);

        // Reports the stored running total, which already includes this call's files.
        EventLogger.Companion.setInteger("share count", settingsHelper.getShareCount());


        final int mode = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        Intent ci = Intent.createChooser(shareIntent, activity.getString(R.string.string_share_with));
        ci.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Each app that can handle the send intent is granted read access to every shared Uri.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<ComponentName> remove = new ArrayList<>();
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            for (Uri uri : sendTo) {
                activity.grantUriPermission(packageName, uri, mode);
            }
            // Keep this app out of the chooser.
            if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.melvenix.fishingpoints")) {
                remove.add(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            }
        }
        // EXTRA_EXCLUDE_COMPONENTS exists only from API 24, hence the Nougat guard.
        if (AndroidVersion.isAtLeastNougat()) ci.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, remove.toArray(new ComponentName[]{}));
        activity.startActivity(ci);
    }

    public void shareLocation(FP_Location location) {
        shareLocationVia(location);
    }

    /**
     * Builds a new ShareController with a null second argument on every call.
     */
    public void shareLocationVia(FP_Location fpl) {
        new ShareController(activity, null).shareLocation(fpl);
    }
}
