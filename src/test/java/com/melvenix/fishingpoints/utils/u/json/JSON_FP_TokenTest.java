/*
 * Builds unsigned tokens with jjwt and reads them through JSON_FP_Token. A valid token exposes its
 * expiration, its "access" claim and its boolean claim. An expired token stays valid and keeps its
 * claims, while null or non-token text is not valid, counts as expired and has no expiration date.
 */
package com.melvenix.fishingpoints.utils.u.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import io.jsonwebtoken.Jwts;

import org.junit.Test;

public class JSON_FP_TokenTest {

    private static String jwt(Date expiration) {
        // An unsigned token ("header.payload."), as the backend's token is read without its key.
        return Jwts.builder().setExpiration(expiration).claim("access", "pro").claim("fp_it", true).compact();
    }

    @Test
    public void readsTheClaimsOfAValidToken() {
        // Truncated to whole seconds because the exp claim holds seconds; for example, 12_345_678
        // ms becomes 12_345 s, plus 3600 gives 15_945 s, which is 15_945_000 ms, so the equality
        // on getExpirationDate holds exactly.
        Date expiration = new Date((System.currentTimeMillis() / 1000 + 3600) * 1000);
        JSON_FP_Token token = new JSON_FP_Token(jwt(expiration));
        token.decode();
        assertTrue(token.isValid());
        assertTrue(token.isUsable());
        assertFalse(token.isExpired());
        assertEquals(expiration, token.getExpirationDate());
        assertEquals("pro", token.getAccessLevel());
        assertEquals(Boolean.TRUE, token.getFpIt());
    }

    @Test
    public void anExpiredTokenKeepsItsClaims() {
        // The token expired one minute ago; no decode() is called here, so the getters are
        // expected to work without it.
        JSON_FP_Token token = new JSON_FP_Token(jwt(new Date(System.currentTimeMillis() - 60_000)));
        assertTrue(token.isValid());
        assertTrue(token.isExpired());
        assertEquals("pro", token.getAccessLevel());
    }

    @Test
    public void noOrBrokenTokenIsNotValid() {
        assertFalse(new JSON_FP_Token(null).isValid());
        JSON_FP_Token broken = new JSON_FP_Token("not a token");
        assertFalse(broken.isValid());
        assertTrue(broken.isExpired());
        assertNull(broken.getExpirationDate());
    }
}
