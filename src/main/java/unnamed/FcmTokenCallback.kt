package unnamed

import okhttp3.ResponseBody

/**
 * Callback for the FCM token upload. It takes no action on failure or success.
 */
class FcmTokenCallback :
    ApiCallback<ResponseBody> {
    override fun onFailure(call: ApiCall<ResponseBody>, e: Throwable) {
    }

    override fun onResponse(call: ApiCall<ResponseBody>, response: ApiResponse<ResponseBody>) {
        if (response.isSuccessful()) {
            val body: ResponseBody? = response.body()
        }
    }
}
