/*
 * Persists an access token, its issue time and its expiry in the default SharedPreferences, and
 * builds chart tile URLs. save writes all three keys only for data passing isValid and isComplete
 * and otherwise removes them. clear removes them unconditionally, and load rebuilds the token
 * object from what is stored.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.melvenix.fishingpoints.map.nc.JSON_FP_NCAT

class NcatTokenStore(private val context: Context) : DataCleaner {
    companion object {
        fun ncTileUrl(baseUrl: String, y: Int, x: Int, zoom: Int): String {
            // The path order is zoom, x, y, although the parameters arrive as y, x, zoom; for
            // example base, y=5, x=3, zoom=7 gives base/v2/nc/7/3/5.png.
            return "$baseUrl/v2/nc/$zoom/$x/$y.png"
        }

        /** A nautical chart tile of the online chart layer. */
        fun buildTileUrl(baseUrl: String, x: Int, y: Int, zoom: Int): String = ncTileUrl(baseUrl.trimEnd('/'), y, x, zoom)

        fun noaaTileUrl(baseUrl: String, y: Int, x: Int, zoom: Int): String {
            // The zoom is lowered by two, so zoom 7 requests level 5.
            return "$baseUrl/v1/noaa/${zoom - 2}/$x/$y.png"
        }
    }

    private var prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun load(): JSON_FP_NCAT? {
        val token = readAccessToken()
        val exp = readExpiry()
        val iss = readIssuedAt()

        // A stored token without an issue time yields null, while a missing expiry is allowed and
        // passed on as null.
        return if (token != null && iss != null) {
            JSON_FP_NCAT(token, iss, exp)
        } else null
    }

    fun save(data: JSON_FP_NCAT?) {
        val e = prefs.edit()

        if (data != null && data.isValid() && data.isComplete()) {
            e.putString("fp_nlm_at", data.accessToken())
            // -1 stands for absent; the readers below turn any negative value back into null.
            e.putLong("fp_nlm_iss", data.issuedAt() ?: -1L)
            e.putInt("fp_nlm_exp", data.expiry() ?: -1)
        } else {
            e.remove("fp_nlm_at")
            e.remove("fp_nlm_iss")
            e.remove("fp_nlm_exp")
        }

        e.apply()
    }

    override fun clear() {
        val e = prefs.edit()
        e.remove("fp_nlm_at")
        e.remove("fp_nlm_iss")
        e.remove("fp_nlm_exp")
        e.apply()
    }

    //region Private
    private fun readAccessToken(): String? {
        val t = prefs.getString("fp_nlm_at", null)
        return t ?: null
    }

    private fun readIssuedAt(): Long? {
        val l = prefs.getLong("fp_nlm_iss", -1L)
        return if (l >= 0) l else null
    }

    private fun readExpiry(): Int? {
        val i = prefs.getInt("fp_nlm_exp", -1)
        return if (i >= 0) i else null
    }

    //endregion
}
