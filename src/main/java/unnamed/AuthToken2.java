/*
 * Holds a token string with its lifetime in milliseconds, built either from a JWT's iat and exp
 * claims or from stored JSON. Expiry is reported as receivedAt plus expiresIn.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthToken2 extends BaseToken
{
	private final String token;
	private final long expiresIn;
	private final long receivedAt;

	AuthToken2( String token
			, long expiresIn
			, long receivedAt)
	{
		Preconditions.checkNotEmpty(token);
		this.token = token;
		this.expiresIn = expiresIn;
		this.receivedAt = receivedAt;
	}

	public static AuthToken2 parseJwt(String jwt)
	{
		Preconditions.checkNotNull(jwt);
		Map<String, Integer> jsonBody = JwtClaimsDecoder.decode(jwt);

		// A missing claim counts as 0 seconds; for example iat 1000 and exp 4600 give expiresIn
		// 3,600,000 ms, receivedAt 1,000,000 ms and an expire time of 4,600,000 ms.
		long issuedAtSecs = getClaimAsLong(jsonBody, "iat");
		long expirationSecs = getClaimAsLong(jsonBody, "exp");

		// Convert second to millisecond (* 1000L)
		return new AuthToken2(jwt, (expirationSecs - issuedAtSecs) * 1000L, issuedAtSecs * 1000L);
	}

	static AuthToken2 fromJson(String tokenJsonString)
	{
		try
		{
			// Invalid JSON or a missing key makes the JSON library throw, and the method then
			// returns null.
			JSONObject data = new JSONObject(tokenJsonString);
			String token = data.getString("token");
			long receivedAt = data.getLong("receivedAt");
			long expiresIn = data.getLong("expiresIn");
			return new AuthToken2(token, expiresIn, receivedAt);
		}
		catch (JSONException e)
		{
			e.getMessage();
			return null;
		}
	}

	private static long getClaimAsLong(Map<String, Integer> claims, String claim)
	{
		Preconditions.checkNotNull(claims);
		Preconditions.checkNotEmpty(claim);

		Integer result = claims.get(claim);
		return result == null ? 0L : result.longValue();
	}

	@Override
	public long getExpireTimeMillis()
	{
		return receivedAt + expiresIn;
	}

	@Override
	public String getToken()
	{
		return token;
	}
}
