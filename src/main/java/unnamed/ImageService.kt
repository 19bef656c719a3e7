/*
 * Retrofit GET that downloads raw bytes from whatever URL is passed.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

public interface ImageService {
    @GET
    public suspend fun fetchImage(@Url imageUrl: String): Response<ResponseBody>
}
