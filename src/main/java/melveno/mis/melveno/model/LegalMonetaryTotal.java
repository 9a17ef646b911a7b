/*
 * Holds the invoice-level money totals for Gson: VAT total, total, sum of line net amounts,
 * allowance total, prepaid and payable amounts, and the VAT-inclusive total, all as BigDecimal.
 * Every amount is stored exactly as set, and the class adds, subtracts and checks nothing, so
 * payableAmount and the others agree only if the caller computes them that way. Fields are public
 * and null until set, and equals, hashCode and toString read all seven.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

public class LegalMonetaryTotal {
  @SerializedName("totalVatAmount")
  public BigDecimal totalVatAmount = null;

  @SerializedName("totalAmount")
  public BigDecimal totalAmount = null;

  /**
   * Stored as given and not summed from any invoice lines, since this class holds no lines.
   */
  @SerializedName("sumOfLineNetAmount")
  public BigDecimal sumOfLineNetAmount = null;

  @SerializedName("allowanceTotalAmount")
  public BigDecimal allowanceTotalAmount = null;

  /**
   * Null until set, and in equals null differs from zero, so an unset prepaid amount and one set
   * to BigDecimal.ZERO make two totals unequal.
   */
  @SerializedName("prepaidAmount")
  public BigDecimal prepaidAmount = null;

  /**
   * Set independently of the other amounts: with totalAmountWithVat 115.00 and prepaidAmount
   * 15.00, nothing here makes payableAmount 100.00, so the caller must set it.
   */
  @SerializedName("payableAmount")
  public BigDecimal payableAmount = null;

  /**
   * totalAmountWithVat
   */
  @SerializedName("totalAmountWithVat")
  public BigDecimal totalAmountWithVat = null;

  /**
   * Fluent setters return this, so totals can be built as new
   * LegalMonetaryTotal().totalAmount(a).totalVatAmount(v).
   */
  public LegalMonetaryTotal allowanceTotalAmount(BigDecimal allowanceTotalAmount) {
    this.allowanceTotalAmount = allowanceTotalAmount;
    return this;
  }

  /**
   * Compares all seven amounts with BigDecimal.equals through Objects.equals, which also compares
   * scale, so totals holding 100 and 100.00 differ.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || LegalMonetaryTotal.class != o.getClass()) {
      return false;
    }
    LegalMonetaryTotal legalMonetaryTotal = (LegalMonetaryTotal) o;
    return Objects.equals(this.totalVatAmount, legalMonetaryTotal.totalVatAmount) &&
        Objects.equals(this.totalAmount, legalMonetaryTotal.totalAmount) &&
        Objects.equals(this.sumOfLineNetAmount, legalMonetaryTotal.sumOfLineNetAmount) &&
        Objects.equals(this.allowanceTotalAmount, legalMonetaryTotal.allowanceTotalAmount) &&
        Objects.equals(this.prepaidAmount, legalMonetaryTotal.prepaidAmount) &&
        Objects.equals(this.payableAmount, legalMonetaryTotal.payableAmount) &&
        Objects.equals(this.totalAmountWithVat, legalMonetaryTotal.totalAmountWithVat);
  }

  public BigDecimal getAllowanceTotalAmount() {
    return allowanceTotalAmount;
  }

  public BigDecimal getPayableAmount() {
    return payableAmount;
  }

  /**
   * Get prepaidAmount
   * 
   * @return prepaidAmount
   */
  public BigDecimal getPrepaidAmount() {
    return prepaidAmount;
  }

  public BigDecimal getSumOfLineNetAmount() {
    return sumOfLineNetAmount;
  }

  public BigDecimal getTotalAmount() {
    return totalAmount;
  }

  /**
   * totalAmountWithVat
   * 
   * @return totalAmountWithVat
   */
  public BigDecimal getTotalAmountWithVat() {
    return totalAmountWithVat;
  }

  public BigDecimal getTotalVatAmount() {
    return totalVatAmount;
  }

  /**
   * Hashes the same seven fields as equals, so scale affects the hash as well.
   */
  @Override
  public int hashCode() {
    return Objects.hash(totalVatAmount, totalAmount, sumOfLineNetAmount, allowanceTotalAmount, prepaidAmount,
        payableAmount, totalAmountWithVat);
  }

  public LegalMonetaryTotal payableAmount(BigDecimal payableAmount) {
    this.payableAmount = payableAmount;
    return this;
  }

  public LegalMonetaryTotal prepaidAmount(BigDecimal prepaidAmount) {
    this.prepaidAmount = prepaidAmount;
    return this;
  }

  public void setAllowanceTotalAmount(BigDecimal allowanceTotalAmount) {
    this.allowanceTotalAmount = allowanceTotalAmount;
  }

  public void setPayableAmount(BigDecimal payableAmount) {
    this.payableAmount = payableAmount;
  }

  public void setPrepaidAmount(BigDecimal prepaidAmount) {
    this.prepaidAmount = prepaidAmount;
  }

  public void setSumOfLineNetAmount(BigDecimal sumOfLineNetAmount) {
    this.sumOfLineNetAmount = sumOfLineNetAmount;
  }

  public void setTotalAmount(BigDecimal totalAmount) {
    this.totalAmount = totalAmount;
  }

  public void setTotalAmountWithVat(BigDecimal totalAmountWithVat) {
    this.totalAmountWithVat = totalAmountWithVat;
  }

  public void setTotalVatAmount(BigDecimal totalVatAmount) {
    this.totalVatAmount = totalVatAmount;
  }

  public LegalMonetaryTotal sumOfLineNetAmount(BigDecimal sumOfLineNetAmount) {
    this.sumOfLineNetAmount = sumOfLineNetAmount;
    return this;
  }

  /**
   * Prints each amount with BigDecimal.toString on its own line, and a null amount shows as null.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LegalMonetaryTotal {\n");
    
    sb.append("    totalVatAmount: ").append(indentValue(totalVatAmount)).append("\n");
    sb.append("    totalAmount: ").append(indentValue(totalAmount)).append("\n");
    sb.append("    sumOfLineNetAmount: ").append(indentValue(sumOfLineNetAmount)).append("\n");
    sb.append("    allowanceTotalAmount: ").append(indentValue(allowanceTotalAmount)).append("\n");
    sb.append("    prepaidAmount: ").append(indentValue(prepaidAmount)).append("\n");
    sb.append("    payableAmount: ").append(indentValue(payableAmount)).append("\n");
    sb.append("    totalAmountWithVat: ").append(indentValue(totalAmountWithVat)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public LegalMonetaryTotal totalAmount(BigDecimal totalAmount) {
    this.totalAmount = totalAmount;
    return this;
  }

  public LegalMonetaryTotal totalAmountWithVat(BigDecimal totalAmountWithVat) {
    this.totalAmountWithVat = totalAmountWithVat;
    return this;
  }

  public LegalMonetaryTotal totalVatAmount(BigDecimal totalVatAmount) {
    this.totalVatAmount = totalVatAmount;
    return this;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
