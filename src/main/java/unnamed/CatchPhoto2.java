package unnamed;

import android.net.Uri;

import com.melvenix.fishingpoints.database.s.utils.JSON_CatchPhotoPresignedUrlResponse;

/**
 * A catch photo that the image sync uploads (CatchImageSync, CatchPhotoUploadManager): the file of
 * a photo of this device that the backend doesn't hold yet, the backend's answer where to put it,
 * and its state in the run, as CatchPhoto keeps it (no status 3; a url error is the request for the
 * upload address failing, not the upload). It has no FP_CatchImage.
 */
public class CatchPhoto2 extends CatchPhoto {
    private final String id;
    private final String catchId;
    private final Uri photoUri;
    private JSON_CatchPhotoPresignedUrlResponse presignedUrlResponse;

    public CatchPhoto2(String id, String catchId, Uri photoUri) {
        super(null);
        this.id = id;
        this.catchId = catchId;
        this.photoUri = photoUri;
    }

    public String getId() { return id; }
    public String getCatchId() { return catchId; }
    public Uri getPhotoUri() { return photoUri; }

    /** The name the file is stored under on the backend: the last part of its uri. */
    public String getFileName() {
        String name = photoUri.getLastPathSegment();
        return name != null ? name : id;
    }

    public JSON_CatchPhotoPresignedUrlResponse getPresignedUrlResponse() { return presignedUrlResponse; }
    public void setPresignedUrlResponse(JSON_CatchPhotoPresignedUrlResponse response) { presignedUrlResponse = response; }
}
