/*
 * Describes a VAT rate as a category code, a BigDecimal percent, and an exemption reason code and
 * text, each mapped by Gson to its JSON key. Fields can be set directly, through setters, or
 * through fluent methods that return this for chaining. equals and hashCode both use all four
 * fields. toString prints them through toIndentedString, so a VAT nested inside another object's
 * output keeps consistent indentation.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Description: A class that can be used to represent VAT.
 */
public class VAT {
    @SerializedName("categoryCode")
    public String categoryCode = null;

    /**
     * BigDecimal keeps the exact decimal value read from JSON, so a rate such as 15.5 has no
     * binary floating-point rounding.
     */
    @SerializedName("percent")
    public BigDecimal percent = null;

    @SerializedName("taxExemptionReasonCode")
    public String taxExemptionReasonCode = null;

    @SerializedName("taxExemptionReason")
    public String taxExemptionReason = null;

    /**
     * Null prints as "null". Otherwise each newline gains four spaces after it, so multi-line
     * values line up under the field label.
     */
    public final String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public VAT categoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact class keeps equals symmetric when subclasses exist, and null is
        // rejected before the cast.
        if (o == null || VAT.class != o.getClass()) return false;
        VAT vAT = (VAT) o;
        // BigDecimal.equals also compares scale, so a percent of 15 and one of 15.00 make two
        // otherwise identical VAT objects unequal. hashCode agrees, because BigDecimal's hash also
        // depends on scale.
        return Objects.equals(categoryCode, vAT.categoryCode) &&
                Objects.equals(percent, vAT.percent) &&
                Objects.equals(taxExemptionReasonCode, vAT.taxExemptionReasonCode) &&
                Objects.equals(taxExemptionReason, vAT.taxExemptionReason);
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public String getTaxExemptionReason() {
        return taxExemptionReason;
    }

    public String getTaxExemptionReasonCode() {
        return taxExemptionReasonCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryCode, percent, taxExemptionReasonCode, taxExemptionReason);
    }

    public VAT percent(BigDecimal percent) {
        this.percent = percent;
        return this;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setPercent(BigDecimal percent) {
        this.percent = percent;
    }

    public void setTaxExemptionReason(String taxExemptionReason) {
        this.taxExemptionReason = taxExemptionReason;
    }

    public void setTaxExemptionReasonCode(String taxExemptionReasonCode) {
        this.taxExemptionReasonCode = taxExemptionReasonCode;
    }

    public VAT taxExemptionReason(String taxExemptionReason) {
        this.taxExemptionReason = taxExemptionReason;
        return this;
    }

    public VAT taxExemptionReasonCode(String taxExemptionReasonCode) {
        this.taxExemptionReasonCode = taxExemptionReasonCode;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VAT {\n");

        sb.append("    categoryCode: ").append(toIndentedString(categoryCode)).append("\n");
        sb.append("    percent: ").append(toIndentedString(percent)).append("\n");
        sb.append("    taxExemptionReasonCode: ").append(toIndentedString(taxExemptionReasonCode)).append("\n");
        sb.append("    taxExemptionReason: ").append(toIndentedString(taxExemptionReason)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
