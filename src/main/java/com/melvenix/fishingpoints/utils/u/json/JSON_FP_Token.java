package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

/**
 * The backend's JWT (the "FP token"), as the token endpoint answers it and as it is stored. Its
 * claims are read without a signing key (only the backend checks the signature): decode() fills
 * the expiration, the access level and the FP IT flag.
 */
public final class JSON_FP_Token
{
    @Expose
    @Keep
    @SerializedName("jwt")
    private String jwt;

    @Expose
    @Keep
    @SerializedName("fp_it")
    private Boolean fpIt;

    private transient boolean decoded;
    private transient Date expiration;
    private transient String accessLevel;

    public JSON_FP_Token() {}

    /** A stored raw JWT (null when none is stored). */
    public JSON_FP_Token(String jwt) {
        this.jwt = jwt;
    }

    /**
     * Reads the claims of the JWT. A token whose claims cannot be read stays not valid.
     */
    public void decode() {
        decoded = false;
        expiration = null;
        accessLevel = null;
        if (jwt == null) return;
        int signature = jwt.lastIndexOf('.');
        if (signature < 0) return;
        Claims claims;
        try {
            claims = (Claims) Jwts.parserBuilder().build().parse(jwt.substring(0, signature + 1)).getBody();
        } catch (ExpiredJwtException e) {
            // An expired token is still a token: its claims are kept and isExpired answers true.
            claims = e.getClaims();
        } catch (JwtException | IllegalArgumentException | ClassCastException e) {
            return;
        }
        decoded = true;
        expiration = claims.getExpiration();
        Object access = claims.get("access");
        accessLevel = access != null ? access.toString() : null;
        Object it = claims.get("fp_it");
        if (it instanceof Boolean) fpIt = (Boolean) it;
    }

    private void ensureDecoded() {
        if (!decoded && jwt != null) decode();
    }

    /** Whether the JWT's claims could be read. */
    public boolean isValid() {
        ensureDecoded();
        return decoded;
    }

    /** A valid token that has an expiration date. */
    public boolean isUsable() {
        return isValid() && expiration != null;
    }

    /** No expiration, or an expiration in the past. */
    public boolean isExpired() {
        ensureDecoded();
        return expiration == null || expiration.getTime() <= System.currentTimeMillis();
    }

    public Date getExpirationDate() {
        ensureDecoded();
        return expiration;
    }

    public Date getExpiration() {
        return getExpirationDate();
    }

    public String getAccessLevel() {
        ensureDecoded();
        return accessLevel;
    }

    public Boolean getFpIt() {
        ensureDecoded();
        return fpIt;
    }

    public String getJwt() {
        return jwt;
    }

    public String getRawToken() {
        return jwt;
    }

    /** The value sent as the Bearer token. */
    public String getAccessToken() {
        return jwt;
    }
}
