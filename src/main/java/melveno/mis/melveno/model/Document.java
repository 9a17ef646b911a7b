/*
 * Holds one invoice as a mutable bean that Gson maps to and from JSON, with each public field tied
 * to the key named in its SerializedName annotation. Values can be written directly, through the
 * void setters, or through fluent methods that return this so calls chain, as in new
 * Document().invoiceType(t).seller(s).addInvoiceLinesItem(line). The nested objects and lists are
 * stored by reference and never copied here, so a change made through a getter's result also shows
 * in equals, hashCode and toString.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Document {
  @SerializedName("invoiceType")
  public String invoiceType = null;

  @SerializedName("generalInvoiceInfo")
  public GeneralInvoiceInfo generalInvoiceInfo = null;

  @SerializedName("seller")
  public PartyDto seller = null;

  @SerializedName("buyer")
  public PartyDto buyer = null;

  /**
   * Starts as null rather than an empty list, so a document built without allowances has no list
   * at all; addAllowancesItem creates one on first use.
   */
  @SerializedName("allowances")
  public List<Allowance> allowances = null;

  @SerializedName("legalMonetaryTotal")
  public LegalMonetaryTotal legalMonetaryTotal = null;

  /**
   * Starts as an empty list so addInvoiceLinesItem can append without a null check; a JSON object
   * without this key keeps that empty list, because Gson builds the object through the implicit
   * no-argument constructor.
   */
  @SerializedName("invoiceLines")
  public List<InvoiceLineDto> invoiceLines = new ArrayList<InvoiceLineDto>();

  /**
   * Starts empty for the same reason as invoiceLines, which addVatBreakDownsItem relies on.
   */
  @SerializedName("vatBreakDowns")
  public List<VatBreakDown> vatBreakDowns = new ArrayList<VatBreakDown>();

  @SerializedName("billingReference")
  public String billingReference = null;

  @SerializedName("reasonsForIssuance")
  public String reasonsForIssuance = null;

  /**
   * Creates the list lazily, so two calls on a fresh document give a list of two items; duplicates
   * and null items are appended as given.
   */
  public Document addAllowancesItem(Allowance allowancesItem) {
    if (this.allowances == null) {
      this.allowances = new ArrayList<>();
    }
    this.allowances.add(allowancesItem);
    return this;
  }

  /**
   * Appends to whatever list is held; if invoiceLines was replaced by null through the setter or
   * the fluent method, this throws NullPointerException.
   */
  public Document addInvoiceLinesItem(InvoiceLineDto invoiceLinesItem) {
    this.invoiceLines.add(invoiceLinesItem);
    return this;
  }

  public Document addVatBreakDownsItem(VatBreakDown vatBreakDownsItem) {
    this.vatBreakDowns.add(vatBreakDownsItem);
    return this;
  }

  /**
   * Stores the caller's list itself, so later changes the caller makes to that list also change
   * this document.
   */
  public Document allowances(List<Allowance> allowances) {
    this.allowances = allowances;
    return this;
  }

  public Document billingReference(String billingReference) {
    this.billingReference = billingReference;
    return this;
  }

  public Document buyer(PartyDto buyer) {
    this.buyer = buyer;
    return this;
  }

  /**
   * Compares all ten fields with Objects.equals, so two nulls match and lists match element by
   * element in order; the exact class check means a subclass instance is never equal to a
   * Document, which keeps the relation symmetric.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Document.class != o.getClass()) {
      return false;
    }
    Document document = (Document) o;
    // A null allowances list and an empty one count as different, so a document that never had
    // addAllowancesItem called differs from one given an empty list.
    return Objects.equals(this.invoiceType, document.invoiceType) &&
        Objects.equals(this.generalInvoiceInfo, document.generalInvoiceInfo) &&
        Objects.equals(this.seller, document.seller) &&
        Objects.equals(this.buyer, document.buyer) &&
        Objects.equals(this.allowances, document.allowances) &&
        Objects.equals(this.legalMonetaryTotal, document.legalMonetaryTotal) &&
        Objects.equals(this.invoiceLines, document.invoiceLines) &&
        Objects.equals(this.vatBreakDowns, document.vatBreakDowns) &&
        Objects.equals(this.billingReference, document.billingReference) &&
        Objects.equals(this.reasonsForIssuance, document.reasonsForIssuance);
  }

  public Document generalInvoiceInfo(GeneralInvoiceInfo generalInvoiceInfo) {
    this.generalInvoiceInfo = generalInvoiceInfo;
    return this;
  }

  public List<Allowance> getAllowances() {
    return allowances;
  }

  public String getBillingReference() {
    return billingReference;
  }

  /**
   * Get buyer
   * 
   * @return buyer
   */
  public PartyDto getBuyer() {
    return buyer;
  }

  /**
   * Get generalInvoiceInfo
   * 
   * @return generalInvoiceInfo
   */
  public GeneralInvoiceInfo getGeneralInvoiceInfo() {
    return generalInvoiceInfo;
  }

  /**
   * Invoice lines
   * 
   * @return invoiceLines
   */
  public List<InvoiceLineDto> getInvoiceLines() {
    return invoiceLines;
  }

  public String getInvoiceType() {
    return invoiceType;
  }

  /**
   * Get legalMonetaryTotal
   * 
   * @return legalMonetaryTotal
   */
  public LegalMonetaryTotal getLegalMonetaryTotal() {
    return legalMonetaryTotal;
  }

  public String getReasonsForIssuance() {
    return reasonsForIssuance;
  }

  /**
   * Get seller
   * 
   * @return seller
   */
  public PartyDto getSeller() {
    return seller;
  }

  /**
   * VAT breakDown
   * 
   * @return vatBreakDowns
   */
  public List<VatBreakDown> getVatBreakDowns() {
    return vatBreakDowns;
  }

  /**
   * Hashes the same ten fields that equals compares, so equal documents hash alike; because the
   * lists are live, adding a line after the document is put in a HashSet or used as a HashMap key
   * changes its hash, and the lookup can then miss it.
   */
  @Override
  public int hashCode() {
    return Objects.hash(invoiceType, generalInvoiceInfo, seller, buyer, allowances, legalMonetaryTotal, invoiceLines,
        vatBreakDowns, billingReference, reasonsForIssuance);
  }

  /**
   * Passing null here makes addInvoiceLinesItem throw until a list is set again.
   */
  public Document invoiceLines(List<InvoiceLineDto> invoiceLines) {
    this.invoiceLines = invoiceLines;
    return this;
  }

  public Document invoiceType(String invoiceType) {
    this.invoiceType = invoiceType;
    return this;
  }

  public Document legalMonetaryTotal(LegalMonetaryTotal legalMonetaryTotal) {
    this.legalMonetaryTotal = legalMonetaryTotal;
    return this;
  }

  public Document reasonsForIssuance(String reasonsForIssuance) {
    this.reasonsForIssuance = reasonsForIssuance;
    return this;
  }

  public Document seller(PartyDto seller) {
    this.seller = seller;
    return this;
  }

  public void setAllowances(List<Allowance> allowances) {
    this.allowances = allowances;
  }

  public void setBillingReference(String billingReference) {
    this.billingReference = billingReference;
  }

  public void setBuyer(PartyDto buyer) {
    this.buyer = buyer;
  }

  public void setGeneralInvoiceInfo(GeneralInvoiceInfo generalInvoiceInfo) {
    this.generalInvoiceInfo = generalInvoiceInfo;
  }

  public void setInvoiceLines(List<InvoiceLineDto> invoiceLines) {
    this.invoiceLines = invoiceLines;
  }

  public void setInvoiceType(String invoiceType) {
    this.invoiceType = invoiceType;
  }

  public void setLegalMonetaryTotal(LegalMonetaryTotal legalMonetaryTotal) {
    this.legalMonetaryTotal = legalMonetaryTotal;
  }

  public void setReasonsForIssuance(String reasonsForIssuance) {
    this.reasonsForIssuance = reasonsForIssuance;
  }

  public void setSeller(PartyDto seller) {
    this.seller = seller;
  }

  public void setVatBreakDowns(List<VatBreakDown> vatBreakDowns) {
    this.vatBreakDowns = vatBreakDowns;
  }

  /**
   * Builds a multi-line dump with one field per line; nested values pass through indentValue so
   * their own lines sit four spaces deeper than this object's field lines.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Document {\n");
    
    sb.append("    invoiceType: ").append(indentValue(invoiceType)).append("\n");
    sb.append("    generalInvoiceInfo: ").append(indentValue(generalInvoiceInfo)).append("\n");
    sb.append("    seller: ").append(indentValue(seller)).append("\n");
    sb.append("    buyer: ").append(indentValue(buyer)).append("\n");
    sb.append("    allowances: ").append(indentValue(allowances)).append("\n");
    sb.append("    legalMonetaryTotal: ").append(indentValue(legalMonetaryTotal)).append("\n");
    sb.append("    invoiceLines: ").append(indentValue(invoiceLines)).append("\n");
    sb.append("    vatBreakDowns: ").append(indentValue(vatBreakDowns)).append("\n");
    sb.append("    billingReference: ").append(indentValue(billingReference)).append("\n");
    sb.append("    reasonsForIssuance: ").append(indentValue(reasonsForIssuance)).append("\n");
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
    // Only \n is matched, so nested text class ID {\n    value: x\n} becomes class ID {\n
    // value: x\n    } after a field label: the nested field sits eight spaces in and its closing
    // brace lines up with the parent's labels.
    return o.toString().replace("\n", "\n    ");
  }

  public Document vatBreakDowns(List<VatBreakDown> vatBreakDowns) {
    this.vatBreakDowns = vatBreakDowns;
    return this;
  }

}
