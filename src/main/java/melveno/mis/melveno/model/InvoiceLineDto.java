/*
 * Describes one invoice line for Gson: quantity, unit price, net, VAT and VAT-inclusive amounts as
 * BigDecimal, plus an item name, a VAT object and an optional allowance. Nothing here derives one
 * amount from another: netAmount, vatAmount and amountInclusiveVAT hold whatever the caller or the
 * JSON supplies, so any relation among them must be kept by the code that fills them. Values are
 * set through public fields, void setters or chaining methods that return this, and equals,
 * hashCode and toString cover all eight fields.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

public class InvoiceLineDto {
  /**
   * BigDecimal keeps exact decimal values along with their scale, so 2 and 2.0 are stored as given
   * and are not equal under equals.
   */
  @SerializedName("quantity")
  public BigDecimal quantity = null;

  @SerializedName("price")
  public BigDecimal price = null;

  /**
   * Not computed from quantity and price: a line with quantity 3 and price 10 keeps whatever
   * netAmount is set, even null.
   */
  @SerializedName("netAmount")
  public BigDecimal netAmount = null;

  @SerializedName("vatAmount")
  public BigDecimal vatAmount = null;

  @SerializedName("amountInclusiveVAT")
  public BigDecimal amountInclusiveVAT = null;

  @SerializedName("itemName")
  public String itemName = null;

  @SerializedName("vat")
  public VAT vat = null;

  /**
   * Null when the line has no allowance; toString then prints null for it.
   */
  @SerializedName("allowance")
  public Allowance allowance = null;

  /**
   * Chaining form: new InvoiceLineDto().itemName(n).quantity(q).price(p) fills a line in one
   * expression.
   */
  public InvoiceLineDto allowance(Allowance allowance) {
    this.allowance = allowance;
    return this;
  }

  public InvoiceLineDto amountInclusiveVAT(BigDecimal amountInclusiveVAT) {
    this.amountInclusiveVAT = amountInclusiveVAT;
    return this;
  }

  /**
   * BigDecimal.equals counts scale, so a line with price 10.0 is not equal to one with price
   * 10.00, even though compareTo treats them as the same number.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || InvoiceLineDto.class != o.getClass()) {
      return false;
    }
    InvoiceLineDto invoiceLineDto = (InvoiceLineDto) o;
    return Objects.equals(this.quantity, invoiceLineDto.quantity) &&
        Objects.equals(this.price, invoiceLineDto.price) &&
        Objects.equals(this.netAmount, invoiceLineDto.netAmount) &&
        Objects.equals(this.vatAmount, invoiceLineDto.vatAmount) &&
        Objects.equals(this.amountInclusiveVAT, invoiceLineDto.amountInclusiveVAT) &&
        Objects.equals(this.itemName, invoiceLineDto.itemName) &&
        Objects.equals(this.vat, invoiceLineDto.vat) &&
        Objects.equals(this.allowance, invoiceLineDto.allowance);
  }

  /**
   * Get allowance
   * 
   * @return allowance
   */
  public Allowance getAllowance() {
    return allowance;
  }

  /**
   * Line item total amount with VAT
   * 
   * @return amountInclusiveVAT
   */
  public BigDecimal getAmountInclusiveVAT() {
    return amountInclusiveVAT;
  }

  /**
   * Item name
   * 
   * @return itemName
   */
  public String getItemName() {
    return itemName;
  }

  public BigDecimal getNetAmount() {
    return netAmount;
  }

  public BigDecimal getPrice() {
    return price;
  }

  /**
   * Item quantity
   * 
   * @return quantity
   */
  public BigDecimal getQuantity() {
    return quantity;
  }

  /**
   * Get vat
   * 
   * @return vat
   */
  public VAT getVat() {
    return vat;
  }

  public BigDecimal getVatAmount() {
    return vatAmount;
  }

  /**
   * BigDecimal.hashCode also depends on scale, which matches equals, so 10.0 and 10.00 give
   * different hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(quantity, price, netAmount, vatAmount, amountInclusiveVAT, itemName, vat, allowance);
  }

  public InvoiceLineDto itemName(String itemName) {
    this.itemName = itemName;
    return this;
  }

  public InvoiceLineDto netAmount(BigDecimal netAmount) {
    this.netAmount = netAmount;
    return this;
  }

  public InvoiceLineDto price(BigDecimal price) {
    this.price = price;
    return this;
  }

  public InvoiceLineDto quantity(BigDecimal quantity) {
    this.quantity = quantity;
    return this;
  }

  public void setAllowance(Allowance allowance) {
    this.allowance = allowance;
  }

  public void setAmountInclusiveVAT(BigDecimal amountInclusiveVAT) {
    this.amountInclusiveVAT = amountInclusiveVAT;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  public void setNetAmount(BigDecimal netAmount) {
    this.netAmount = netAmount;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public void setQuantity(BigDecimal quantity) {
    this.quantity = quantity;
  }

  public void setVat(VAT vat) {
    this.vat = vat;
  }

  public void setVatAmount(BigDecimal vatAmount) {
    this.vatAmount = vatAmount;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class InvoiceLineDto {\n");
    
    sb.append("    quantity: ").append(indentValue(quantity)).append("\n");
    sb.append("    price: ").append(indentValue(price)).append("\n");
    sb.append("    netAmount: ").append(indentValue(netAmount)).append("\n");
    sb.append("    vatAmount: ").append(indentValue(vatAmount)).append("\n");
    sb.append("    amountInclusiveVAT: ").append(indentValue(amountInclusiveVAT)).append("\n");
    sb.append("    itemName: ").append(indentValue(itemName)).append("\n");
    sb.append("    vat: ").append(indentValue(vat)).append("\n");
    sb.append("    allowance: ").append(indentValue(allowance)).append("\n");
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
    // Amounts print through BigDecimal.toString, which can use exponent form, for example 1E+3 for
    // a value with negative scale.
    return o.toString().replace("\n", "\n    ");
  }

  public InvoiceLineDto vat(VAT vat) {
    this.vat = vat;
    return this;
  }

  public InvoiceLineDto vatAmount(BigDecimal vatAmount) {
    this.vatAmount = vatAmount;
    return this;
  }

}
