package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

/**
 * launchReviewFlow takes an Activity and a ReviewInfo, such as one delivered by
 * requestReviewInfo's Task.
 */
public interface ReviewManager {
    Task requestReviewInfo();

    Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
