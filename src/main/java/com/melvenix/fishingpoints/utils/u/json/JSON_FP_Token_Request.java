package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The body of a backend token request: the Firebase ID token and, for anonymous buyers, the store's user id. */
public final class JSON_FP_Token_Request
{
    @Expose
    @Keep
    @SerializedName("id_token")
    private String idToken;

    @Expose
    @Keep
    @SerializedName("anonymous_app_user_id")
    private String anonymousAppUserId;

    @Expose
    @Keep
    @SerializedName("force")
    private Boolean force;

    public JSON_FP_Token_Request() {}

    public void setIdToken(String idToken) { this.idToken = idToken; }

    public void setAnonymousAppUserId(String anonymousAppUserId) { this.anonymousAppUserId = anonymousAppUserId; }

    public void setForce(Boolean force) { this.force = force; }
}
