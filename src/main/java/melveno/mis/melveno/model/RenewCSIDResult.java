/*
 * Carries six values as Gson-mapped public fields: a request ID, a disposition message, a binary
 * security token, a secret, an HTTP status and a raw JSON string. Each field is read from the JSON
 * key of the same name. Values can be assigned directly, through setters, or through fluent
 * methods that return this so calls chain, as in new
 * RenewCSIDResult().requestID(7L).httpStatus(200). equals and hashCode cover all six fields
 * together, and toString lists all six through toIndentedString.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Description: A class that can be used to represent RenewCSIDResult.
 */
public class RenewCSIDResult {
    /**
     * Wrapper types such as Long and Integer let an absent JSON key stay null rather than
     * defaulting to 0, so a caller can tell a missing value from a zero one.
     */
    @SerializedName("requestID")
    public Long requestID = null;

    @SerializedName("dispositionMessage")
    public String dispositionMessage = null;

    @SerializedName("binarySecurityToken")
    public String binarySecurityToken = null;

    @SerializedName("secret")
    public String secret = null;

    @SerializedName("httpStatus")
    public Integer httpStatus = null;

    @SerializedName("json")
    public String json = null;

    /**
     * Null becomes the literal text "null". Any other value has four spaces added after each
     * newline, so single-line values such as an HTTP status of 200 print unchanged.
     */
    public final String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public RenewCSIDResult binarySecurityToken(String binarySecurityToken) {
        this.binarySecurityToken = binarySecurityToken;
        return this;
    }

    public RenewCSIDResult dispositionMessage(String dispositionMessage) {
        this.dispositionMessage = dispositionMessage;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison makes any subclass instance unequal to this class, and a null
        // argument returns false before the cast is reached.
        if (o == null || RenewCSIDResult.class != o.getClass()) return false;
        RenewCSIDResult renewCSIDResult = (RenewCSIDResult) o;
        return Objects.equals(requestID, renewCSIDResult.requestID) &&
                Objects.equals(dispositionMessage, renewCSIDResult.dispositionMessage) &&
                Objects.equals(binarySecurityToken, renewCSIDResult.binarySecurityToken) &&
                Objects.equals(secret, renewCSIDResult.secret) &&
                Objects.equals(httpStatus, renewCSIDResult.httpStatus) &&
                Objects.equals(json, renewCSIDResult.json);
    }

    public String getBinarySecurityToken() {
        return binarySecurityToken;
    }

    public String getDispositionMessage() {
        return dispositionMessage;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public String getJson() {
        return json;
    }

    public Long getRequestID() {
        return requestID;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so an instance with every field unset still hashes without
        // error. Instances that are equal under equals yield the same hash because both methods
        // use the same six fields.
        return Objects.hash(requestID, dispositionMessage, binarySecurityToken, secret, httpStatus, json);
    }

    public RenewCSIDResult httpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
        return this;
    }

    public RenewCSIDResult json(String json) {
        this.json = json;
        return this;
    }

    public RenewCSIDResult requestID(Long requestID) {
        this.requestID = requestID;
        return this;
    }

    public RenewCSIDResult secret(String secret) {
        this.secret = secret;
        return this;
    }

    public void setBinarySecurityToken(String binarySecurityToken) {
        this.binarySecurityToken = binarySecurityToken;
    }

    public void setDispositionMessage(String dispositionMessage) {
        this.dispositionMessage = dispositionMessage;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setRequestID(Long requestID) {
        this.requestID = requestID;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RenewCSIDResult {\n");

        sb.append("    requestID: ").append(toIndentedString(requestID)).append("\n");
        sb.append("    dispositionMessage: ").append(toIndentedString(dispositionMessage)).append("\n");
        sb.append("    binarySecurityToken: ").append(toIndentedString(binarySecurityToken)).append("\n");
        sb.append("    secret: ").append(toIndentedString(secret)).append("\n");
        sb.append("    httpStatus: ").append(toIndentedString(httpStatus)).append("\n");
        sb.append("    json: ").append(toIndentedString(json)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
