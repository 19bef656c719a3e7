/*
 * Contract for loading an ad request in a context, written in the suspending style that takes a
 * coroutine continuation.
 */
package unnamed;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface AdLoader {
    Object load(Context context, ads_mobile_sdk.oa request, Continuation cont);
}
