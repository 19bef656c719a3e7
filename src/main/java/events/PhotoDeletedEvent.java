package events;

import com.melvenix.fishingpoints.database.models.FP_CatchImage;

/** A catch photo was deleted on the photo viewer; position is its index in the catch's photos. */
public class PhotoDeletedEvent {
    public final FP_CatchImage image;
    public final int position;

    public PhotoDeletedEvent(FP_CatchImage image, int position) {
        this.image = image;
        this.position = position;
    }
}
