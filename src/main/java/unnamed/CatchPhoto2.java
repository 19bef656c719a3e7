package unnamed;

import android.net.Uri;

import com.melvenix.fishingpoints.database.s.utils.JSON_CatchPhotoPresignedUrlResponse;

/**
 * A catch photo that the image sync uploads (CatchImageSync, CatchPhotoUploadManager): the file of
 * a photo of this device that the backend doesn't hold yet, the backend's answer where to put it,
 * and its state in the run (the status values of CatchPhoto; no 3).
 */
public class CatchPhoto2 {
    private final String id;
    private final String catchId;
    private final Uri photoUri;
    private JSON_CatchPhotoPresignedUrlResponse presignedUrlResponse;
    private int status;
    private int errorCode;
    private String errorMessage;
    private boolean errorFlag;
    private boolean urlError;

    public CatchPhoto2(String id, String catchId, Uri photoUri) {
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

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    /** The failure was a timeout. */
    public boolean getErrorFlag() { return errorFlag; }
    public void setErrorFlag(boolean errorFlag) { this.errorFlag = errorFlag; }

    /** The failure was the request for the upload address, not the upload. */
    public boolean isUrlError() { return urlError; }
    public void setUrlError(boolean urlError) { this.urlError = urlError; }

    /** Pending again, with no error. */
    public void reset() {
        status = 0;
        errorCode = 0;
        errorMessage = null;
        errorFlag = false;
        urlError = false;
    }
}
