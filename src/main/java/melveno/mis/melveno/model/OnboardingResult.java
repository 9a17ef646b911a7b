/*
 * Gathers the outcome of an onboarding call in one Gson-mapped object: privateKey, csr,
 * binarySecurityToken and secret as strings, plus an errorMessage, an httpStatus number and a json
 * text. None of the fields depend on each other here, and the class neither fills errorMessage on
 * failure nor checks httpStatus, so whichever code fills it decides which fields are present.
 * Fields can be written directly, through void setters, or by chaining methods that return this,
 * and equals, hashCode and toString walk all seven.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OnboardingResult {
  @SerializedName("privateKey")
  public String privateKey = null;

  @SerializedName("csr")
  public String csr = null;

  @SerializedName("binarySecurityToken")
  public String binarySecurityToken = null;

  @SerializedName("secret")
  public String secret = null;

  @SerializedName("errorMessage")
  public String errorMessage = null;

  /**
   * A boxed Integer, so a result with no status stays null instead of defaulting to 0; compare it
   * with equals, or unbox it only after a null check.
   */
  @SerializedName("httpStatus")
  public Integer httpStatus = null;

  /**
   * Kept as an unparsed String, and equals compares it character by character, so two JSON texts
   * with the same content but different spacing differ.
   */
  @SerializedName("json")
  public String json = null;

  public OnboardingResult binarySecurityToken(String binarySecurityToken) {
    this.binarySecurityToken = binarySecurityToken;
    return this;
  }

  public OnboardingResult csr(String csr) {
    this.csr = csr;
    return this;
  }

  /**
   * All seven fields must match under Objects.equals, and the exact class check means a subclass
   * instance never compares equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || OnboardingResult.class != o.getClass()) {
      return false;
    }
    OnboardingResult onboardingResult = (OnboardingResult) o;
    return Objects.equals(this.privateKey, onboardingResult.privateKey) &&
        Objects.equals(this.csr, onboardingResult.csr) &&
        Objects.equals(this.binarySecurityToken, onboardingResult.binarySecurityToken) &&
        Objects.equals(this.secret, onboardingResult.secret) &&
        Objects.equals(this.errorMessage, onboardingResult.errorMessage) &&
        Objects.equals(this.httpStatus, onboardingResult.httpStatus) &&
        Objects.equals(this.json, onboardingResult.json);
  }

  public OnboardingResult errorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * Get binarySecurityToken
   * @return binarySecurityToken
  **/
  public String getBinarySecurityToken() {
    return binarySecurityToken;
  }

  /**
   * Get csr
   * @return csr
  **/
  public String getCsr() {
    return csr;
  }

  /**
   * Get errorMessage
   * @return errorMessage
  **/
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Get httpStatus
   * @return httpStatus
  **/
  public Integer getHttpStatus() {
    return httpStatus;
  }

  /**
   * Get json
   * @return json
  **/
  public String getJson() {
    return json;
  }

  /**
   * Get privateKey
   * @return privateKey
  **/
  public String getPrivateKey() {
    return privateKey;
  }

  /**
   * Get secret
   * @return secret
  **/
  public String getSecret() {
    return secret;
  }

  @Override
  public int hashCode() {
    return Objects.hash(privateKey, csr, binarySecurityToken, secret, errorMessage, httpStatus, json);
  }

  public OnboardingResult httpStatus(Integer httpStatus) {
    this.httpStatus = httpStatus;
    return this;
  }

  public OnboardingResult json(String json) {
    this.json = json;
    return this;
  }

  public OnboardingResult privateKey(String privateKey) {
    this.privateKey = privateKey;
    return this;
  }

  public OnboardingResult secret(String secret) {
    this.secret = secret;
    return this;
  }

  public void setBinarySecurityToken(String binarySecurityToken) {
    this.binarySecurityToken = binarySecurityToken;
  }

  public void setCsr(String csr) {
    this.csr = csr;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setHttpStatus(Integer httpStatus) {
    this.httpStatus = httpStatus;
  }

  public void setJson(String json) {
    this.json = json;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  /**
   * Writes all seven fields in declaration order, each string as it is held, changing only the
   * indentation after line breaks.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OnboardingResult {\n");
    
    sb.append("    privateKey: ").append(indentValue(privateKey)).append("\n");
    sb.append("    csr: ").append(indentValue(csr)).append("\n");
    sb.append("    binarySecurityToken: ").append(indentValue(binarySecurityToken)).append("\n");
    sb.append("    secret: ").append(indentValue(secret)).append("\n");
    sb.append("    errorMessage: ").append(indentValue(errorMessage)).append("\n");
    sb.append("    httpStatus: ").append(indentValue(httpStatus)).append("\n");
    sb.append("    json: ").append(indentValue(json)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // A multi-line string keeps its breaks, each followed by four spaces, so its later lines line
    // up under the field label.
    return o.toString().replace("\n", "\n    ");
  }

}
