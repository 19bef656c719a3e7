package unnamed;

import com.melvenix.fishingpoints.database.models.FP_CatchImage;

/**
 * A catch photo that the image sync downloads (CatchImageSync, CatchPhotoDownloadManager): the
 * account's photo whose file is on the backend and not on this device, with its state in the run.
 * Status: 0 pending, 1 in progress, 2 saved, 3 saved to the gallery, -1 failed for good, -2 failed
 * for now. CatchPhoto2, an upload, keeps its state here too.
 */
public class CatchPhoto {
    private final FP_CatchImage image;
    private int status;
    private int errorCode;
    private String errorMessage;
    private boolean errorFlag;
    private boolean urlError;

    public CatchPhoto(FP_CatchImage image) {
        this.image = image;
    }

    public FP_CatchImage getImage() { return image; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    /** The failure was a timeout. */
    public boolean getErrorFlag() { return errorFlag; }
    public void setErrorFlag(boolean errorFlag) { this.errorFlag = errorFlag; }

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
