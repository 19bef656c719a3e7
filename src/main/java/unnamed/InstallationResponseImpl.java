/*
 * Immutable value holding an installation response: uri, fid, refresh token, auth token and
 * response code. It is created only through the nested builder because the constructor is private.
 * The builder's setters store values without checks and return the builder for chaining. build
 * copies the current fields into a new instance, so unset fields stay null and the same builder
 * can build again. equals, hashCode and toString all cover the five fields.
 */
package unnamed;

final class InstallationResponseImpl extends InstallationResponse {
  private final String uri;
  private final String fid;
  private final String refreshToken;
  private final AuthToken authToken;
  private final ResponseCode responseCode;

  @Override // unnamed.InstallationResponse
  public AuthToken getAuthToken() {
    return this.authToken;
  }

  @Override // unnamed.InstallationResponse
  public String getFid() {
    return this.fid;
  }

  @Override // unnamed.InstallationResponse
  public String getRefreshToken() {
    return this.refreshToken;
  }

  @Override // unnamed.InstallationResponse
  public ResponseCode getResponseCode() {
    return this.responseCode;
  }

  /**
   * Equality is by value against any InstallationResponse, read through its getters. Each field is
   * compared null-safely in the order uri, fid, refresh token, auth token, response code, and the
   * first mismatch returns false.
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof InstallationResponse) {
      InstallationResponse other = (InstallationResponse) obj;
      String uriValue = this.uri;
      if (uriValue == null ? other.getUri() == null : uriValue.equals(other.getUri())) {
        String fidValue = this.fid;
        if (fidValue == null ? other.getFid() == null : fidValue.equals(other.getFid())) {
          String tokenValue = this.refreshToken;
          if (tokenValue == null ? other.getRefreshToken() == null : tokenValue.equals(other.getRefreshToken())) {
            AuthToken authValue = this.authToken;
            if (authValue == null ? other.getAuthToken() == null : authValue.equals(other.getAuthToken())) {
              ResponseCode codeValue = this.responseCode;
              if (codeValue == null ? other.getResponseCode() == null : codeValue.equals(other.getResponseCode())) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override // unnamed.InstallationResponse
  public String getUri() {
    return this.uri;
  }

  /**
   * Each field is folded in by multiplying the running value by 1000003 and XOR-ing the field's
   * hash, with null counting as 0. With all fields null, the result is 1000003 to the fifth power
   * wrapped to int. Field order matters, and equal instances get equal hashes because equals uses
   * the same fields.
   */
  public int hashCode() {
    String uriValue = this.uri;
    int i = 0;
    int hashCode = (((uriValue == null ? 0 : uriValue.hashCode()) ^ 1000003) * 1000003) ^ (this.fid == null ? 0 : this.fid.hashCode());
    String tokenValue = this.refreshToken;
    int hashCode2 = (((hashCode * 1000003) ^ (tokenValue == null ? 0 : tokenValue.hashCode())) * 1000003) ^ (this.authToken == null ? 0 : this.authToken.hashCode());
    ResponseCode codeValue = this.responseCode;
    if (codeValue != null) {
      i = codeValue.hashCode();
    }
    return (hashCode2 * 1000003) ^ i;
  }

  /**
   * Prints every field in declaration order, tokens included.
   */
  public String toString() {
    return "InstallationResponse{uri=" + this.uri + ", fid=" + this.fid + ", refreshToken=" + this.refreshToken + ", authToken=" + this.authToken + ", responseCode=" + this.responseCode + "}";
  }

  private InstallationResponseImpl(String uri, String fid, String refreshToken, AuthToken authToken, ResponseCode responseCode) {
    this.uri = uri;
    this.fid = fid;
    this.refreshToken = refreshToken;
    this.authToken = authToken;
    this.responseCode = responseCode;
  }

  /**
   * Holds values between setter calls; no field is required, so build never rejects a missing
   * value.
   */
  static final class InstallationResponseImplBuilder extends InstallationResponseBuilder {
    private String uri;
    private String fid;
    private String refreshToken;
    private AuthToken authToken;
    private ResponseCode responseCode;

    @Override // unnamed.InstallationResponse.InstallationResponseBuilder
    public InstallationResponse build() {
      return new InstallationResponseImpl(this.uri, this.fid, this.refreshToken, this.authToken, this.responseCode);
    }

    @Override // unnamed.InstallationResponse.InstallationResponseBuilder
    public InstallationResponseBuilder setAuthToken(AuthToken authToken) {
      this.authToken = authToken;
      return this;
    }

    @Override // unnamed.InstallationResponse.InstallationResponseBuilder
    public InstallationResponseBuilder setFid(String fid) {
      this.fid = fid;
      return this;
    }

    @Override // unnamed.InstallationResponse.InstallationResponseBuilder
    public InstallationResponseBuilder setRefreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
      return this;
    }

    @Override // unnamed.InstallationResponse.InstallationResponseBuilder
    public InstallationResponseBuilder setResponseCode(ResponseCode responseCode) {
      this.responseCode = responseCode;
      return this;
    }

    @Override // unnamed.InstallationResponse.InstallationResponseBuilder
    public InstallationResponseBuilder setUri(String uri) {
      this.uri = uri;
      return this;
    }
  }
}
