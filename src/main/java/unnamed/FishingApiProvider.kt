/*
 * Builds Retrofit service interfaces against one fixed base URL. createService uses a bare builder
 * with no client or converter set, while createServiceWith gets its client from ApiFactory and
 * adds NetworkResponseAdapterFactory as a call adapter. resolverFor only returns the context's
 * ContentResolver.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import retrofit2.Retrofit

abstract class FishingApiProvider {
  public companion object {
    public fun resolverFor(context: Context): ContentResolver = context.contentResolver

    public fun createService(): MainApiService {
      val retrofit = Retrofit.Builder()
          .baseUrl("https://api2.anglerapp.example/").build()
      return retrofit.create(MainApiService::class.java)
    }

    public fun createServiceWith(apiConfig: ApiConfig): BackendService {
      val client = ApiFactory.createClient(apiConfig)
      val retrofit = ApiFactory.createRetrofit("https://api2.anglerapp.example/", client,
          NetworkResponseAdapterFactory(), true)
      return retrofit.create(BackendService::class.java)
    }
  }
}
