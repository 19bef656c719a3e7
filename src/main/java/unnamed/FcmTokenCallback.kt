/*
 * Receives the response to the FCM token upload that TokenManager.sendFcmToken enqueues; a failure
 * takes no action, and a successful response only has its body read.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FcmTokenCallback :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful()) {
            val body: ResponseBody? = response.body()
        }
    }
}
