/*
 * Carries the header data of one invoice for Gson: number, uuid, icv, issue time, two delivery
 * dates, previous invoice hash text, currency and payment mean, each bound to the JSON key in its
 * SerializedName. Fields are public and start as null, and can be filled directly, through void
 * setters, or through fluent methods that return this for chaining. equals, hashCode and toString
 * all walk the same nine fields, so a new field has to be added to all three to keep them
 * consistent.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;
import java.util.Objects;

public class GeneralInvoiceInfo {
  @SerializedName("number")
  public String number = null;

  /**
   * Held as plain text; nothing here checks that it parses as a UUID, and equals compares the
   * exact characters, so a difference in letter case makes two infos unequal.
   */
  @SerializedName("uuid")
  public String uuid = null;

  /**
   * A boxed Long, so null can mark an absent value, which a primitive long could not; unboxing a
   * null icv into a long throws NullPointerException.
   */
  @SerializedName("icv")
  public Long icv = null;

  /**
   * Kept as a String rather than a date-time type, so its format is whatever the caller sets, and
   * equals compares the text exactly: the same instant written two ways counts as different.
   */
  @SerializedName("issueDateTime")
  public String issueDateTime = null;

  /**
   * Actual Delivery Date
   */
  @SerializedName("actualDeliveryDate")
  public LocalDate actualDeliveryDate = null;

  /**
   * Latest Delivery Date
   */
  @SerializedName("latestDeliveryDate")
  public LocalDate latestDeliveryDate = null;

  /**
   * Stored and compared as opaque text; this class never computes or checks it.
   */
  @SerializedName("previousInvoiceHash")
  public String previousInvoiceHash = null;

  /**
   * Free text; nothing here checks it against any list of currency codes.
   */
  @SerializedName("currency")
  public String currency = null;

  @SerializedName("paymentMean")
  public String paymentMean = null;

  /**
   * Fluent setters return this so header values chain, as in new
   * GeneralInvoiceInfo().number(n).currency(c).icv(1L).
   */
  public GeneralInvoiceInfo actualDeliveryDate(LocalDate actualDeliveryDate) {
    this.actualDeliveryDate = actualDeliveryDate;
    return this;
  }

  public GeneralInvoiceInfo currency(String currency) {
    this.currency = currency;
    return this;
  }

  /**
   * Requires an exact class match plus Objects.equals on all nine fields; the LocalDate fields
   * compare by calendar date and the String fields by exact characters.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || GeneralInvoiceInfo.class != o.getClass()) {
      return false;
    }
    GeneralInvoiceInfo generalInvoiceInfo = (GeneralInvoiceInfo) o;
    return Objects.equals(this.number, generalInvoiceInfo.number) &&
        Objects.equals(this.uuid, generalInvoiceInfo.uuid) &&
        Objects.equals(this.icv, generalInvoiceInfo.icv) &&
        Objects.equals(this.issueDateTime, generalInvoiceInfo.issueDateTime) &&
        Objects.equals(this.actualDeliveryDate, generalInvoiceInfo.actualDeliveryDate) &&
        Objects.equals(this.latestDeliveryDate, generalInvoiceInfo.latestDeliveryDate) &&
        Objects.equals(this.previousInvoiceHash, generalInvoiceInfo.previousInvoiceHash) &&
        Objects.equals(this.currency, generalInvoiceInfo.currency) &&
        Objects.equals(this.paymentMean, generalInvoiceInfo.paymentMean);
  }

  /**
   * Actual Delivery Date
   * 
   * @return actualDeliveryDate
   */
  public LocalDate getActualDeliveryDate() {
    return actualDeliveryDate;
  }

  public String getCurrency() {
    return currency;
  }

  public Long getIcv() {
    return icv;
  }

  public String getIssueDateTime() {
    return issueDateTime;
  }

  /**
   * Latest Delivery Date
   * 
   * @return latestDeliveryDate
   */
  public LocalDate getLatestDeliveryDate() {
    return latestDeliveryDate;
  }

  public String getNumber() {
    return number;
  }

  public String getPaymentMean() {
    return paymentMean;
  }

  public String getPreviousInvoiceHash() {
    return previousInvoiceHash;
  }

  public String getUuid() {
    return uuid;
  }

  /**
   * Uses the same nine fields as equals, so equal infos always produce equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(number, uuid, icv, issueDateTime, actualDeliveryDate, latestDeliveryDate, previousInvoiceHash,
        currency, paymentMean);
  }

  public GeneralInvoiceInfo icv(Long icv) {
    this.icv = icv;
    return this;
  }

  public GeneralInvoiceInfo issueDateTime(String issueDateTime) {
    this.issueDateTime = issueDateTime;
    return this;
  }

  public GeneralInvoiceInfo latestDeliveryDate(LocalDate latestDeliveryDate) {
    this.latestDeliveryDate = latestDeliveryDate;
    return this;
  }

  public GeneralInvoiceInfo number(String number) {
    this.number = number;
    return this;
  }

  public GeneralInvoiceInfo paymentMean(String paymentMean) {
    this.paymentMean = paymentMean;
    return this;
  }

  public GeneralInvoiceInfo previousInvoiceHash(String previousInvoiceHash) {
    this.previousInvoiceHash = previousInvoiceHash;
    return this;
  }

  public void setActualDeliveryDate(LocalDate actualDeliveryDate) {
    this.actualDeliveryDate = actualDeliveryDate;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setIcv(Long icv) {
    this.icv = icv;
  }

  public void setIssueDateTime(String issueDateTime) {
    this.issueDateTime = issueDateTime;
  }

  public void setLatestDeliveryDate(LocalDate latestDeliveryDate) {
    this.latestDeliveryDate = latestDeliveryDate;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setPaymentMean(String paymentMean) {
    this.paymentMean = paymentMean;
  }

  public void setPreviousInvoiceHash(String previousInvoiceHash) {
    this.previousInvoiceHash = previousInvoiceHash;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  /**
   * Delivery dates print through LocalDate.toString in year-month-day form, while issueDateTime
   * prints exactly as stored.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GeneralInvoiceInfo {\n");
    
    sb.append("    number: ").append(indentValue(number)).append("\n");
    sb.append("    uuid: ").append(indentValue(uuid)).append("\n");
    sb.append("    icv: ").append(indentValue(icv)).append("\n");
    sb.append("    issueDateTime: ").append(indentValue(issueDateTime)).append("\n");
    sb.append("    actualDeliveryDate: ").append(indentValue(actualDeliveryDate)).append("\n");
    sb.append("    latestDeliveryDate: ").append(indentValue(latestDeliveryDate)).append("\n");
    sb.append("    previousInvoiceHash: ").append(indentValue(previousInvoiceHash)).append("\n");
    sb.append("    currency: ").append(indentValue(currency)).append("\n");
    sb.append("    paymentMean: ").append(indentValue(paymentMean)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String indentValue(java.lang.Object o) {
    // A null field prints as the text null, so an unset date cannot be told apart from the literal
    // string null in this output.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public GeneralInvoiceInfo uuid(String uuid) {
    this.uuid = uuid;
    return this;
  }

}
