/*
 * Holds a reporting response as Gson-mapped public fields: a status, three lists of Info messages
 * split into info, error and warning, a reporting status, an invoice hash, a reported invoice, an
 * HTTP status and a raw JSON string. Access goes through plain getters and setters only, with no
 * fluent methods. Because there is no equals or hashCode override, two instances are equal only
 * when they are the same object.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: A class that can be used to represent ReportingResult.
 */
public class ReportingResult {
    @SerializedName("status")
    public String status = null;

    /**
     * The three message lists stay null, not empty, when the JSON lacks their key, so callers
     * iterating them must check for null first.
     */
    @SerializedName("infoMessages")
    public List<Info> infoMessages = null;

    @SerializedName("errorMessages")
    public List<Info> errorMessages = null;

    @SerializedName("warningMessages")
    public List<Info> warningMessages = null;

    @SerializedName("reportingStatus")
    public String reportingStatus = null;

    @SerializedName("invoiceHash")
    public String invoiceHash = null;

    @SerializedName("reportedInvoice")
    public String reportedInvoice = null;

    @SerializedName("httpStatus")
    public Integer httpStatus = null;

    @SerializedName("json")
    public String json = null;

    public List<Info> getErrorMessages() {
        return errorMessages;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public List<Info> getInfoMessages() {
        return infoMessages;
    }

    public String getInvoiceHash() {
        return invoiceHash;
    }

    public String getJson() {
        return json;
    }

    public String getReportedInvoice() {
        return reportedInvoice;
    }

    public String getReportingStatus() {
        return reportingStatus;
    }

    public String getStatus() {
        return status;
    }

    public List<Info> getWarningMessages() {
        return warningMessages;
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

    public void setInvoiceHash(String invoiceHash) {
        this.invoiceHash = invoiceHash;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setReportingStatus(String reportingStatus) {
        this.reportingStatus = reportingStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWarningMessages(List<Info> warningMessages) {
        this.warningMessages = warningMessages;
    }

    /**
     * Values are appended directly with two-space indentation rather than through an indenting
     * helper. A null field prints as "null" through StringBuilder.append, and each list prints
     * through its own toString, such as "[a, b]", with any line breaks inside elements left
     * unindented. The result ends with a newline after the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ReportingResult {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  infoMessages: ").append(infoMessages).append("\n");
        sb.append("  errorMessages: ").append(errorMessages).append("\n");
        sb.append("  warningMessages: ").append(warningMessages).append("\n");
        sb.append("  reportingStatus: ").append(reportingStatus).append("\n");
        sb.append("  invoiceHash: ").append(invoiceHash).append("\n");
        sb.append("  httpStatus: ").append(httpStatus).append("\n");
        sb.append("  json: ").append(json).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
