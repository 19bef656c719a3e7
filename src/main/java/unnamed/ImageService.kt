package unnamed

import okhttp3.ResponseBody

public interface ImageService {
    /**
     * A suspending call that gives back the unparsed ResponseBody for the given URL.
     */
    @gy6
    public suspend fun fetchImage(@bjg imageUrl: String): o0d<ResponseBody>
}
