/*
 * Holds a validation and clearance response as Gson-mapped public fields: a status, info, error
 * and warning message lists, a clearance status, a cleared invoice, an HTTP status and a raw JSON
 * string. Values are read and written only through plain getters and setters. There is no equals
 * or hashCode override, so equality is object identity. toString renders every field on a single
 * line.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: A class that can be used to represent ValidationResults.
 */
public class ValidationResults {
    @SerializedName("status")
    public String status = null;

    @SerializedName("infoMessages")
    public List<Info> infoMessages = null;

    @SerializedName("errorMessages")
    public List<Info> errorMessages = null;

    @SerializedName("warningMessages")
    public List<Info> warningMessages = null;

    @SerializedName("clearanceStatus")
    public String clearanceStatus = null;

    @SerializedName("clearedInvoice")
    public String clearedInvoice = null;

    @SerializedName("httpStatus")
    public Integer httpStatus = null;

    @SerializedName("json")
    public String json = null;

    /**
     * The explicit no-argument constructor leaves every field at null, which is the state that
     * Gson and setter-based callers start from.
     */
    public ValidationResults() {
    }

    public String getClearanceStatus() {
        return clearanceStatus;
    }

    public String getClearedInvoice() {
        return clearedInvoice;
    }

    public List<Info> getErrorMessages() {
        return errorMessages;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public List<Info> getInfoMessages() {
        return infoMessages;
    }

    public String getJson() {
        return json;
    }

    public String getStatus() {
        return status;
    }

    public List<Info> getWarningMessages() {
        return warningMessages;
    }

    public void setClearanceStatus(String clearanceStatus) {
        this.clearanceStatus = clearanceStatus;
    }

    public void setClearedInvoice(String clearedInvoice) {
        this.clearedInvoice = clearedInvoice;
    }

    public void setErrorMessages(List<Info> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setInfoMessages(List<Info> infoMessages) {
        this.infoMessages = infoMessages;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWarningMessages(List<Info> warningMessages) {
        this.warningMessages = warningMessages;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but a null string still concatenates as the
        // text null. An unset status therefore prints as status='null', which reads the same as
        // the string "null". Lists print through their own toString, such as [x, y].
        return "ValidationResults{" +
                "status='" + status + '\'' +
                ", infoMessages=" + infoMessages +
                ", errorMessages=" + errorMessages +
                ", warningMessages=" + warningMessages +
                ", clearanceStatus='" + clearanceStatus + '\'' +
                ", clearedInvoice='" + clearedInvoice + '\'' +
                ", httpStatus=" + httpStatus +
                ", json='" + json + '\'' +
                '}';
    }
}
