/*
 * Pairs a VAT rate with a taxable amount and a tax amount, both BigDecimal, each mapped by Gson to
 * its JSON key. Values can be set directly, through setters, or through fluent methods that return
 * this. equals and hashCode compare all three fields and rely on VAT's own equals for the nested
 * rate. toString nests that rate's multi-line output through toIndentedString.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Description: A class that can be used to represent VatBreakDown.
 */
public class VatBreakDown {
    @SerializedName("vat")
    public VAT vat = null;

    @SerializedName("taxableAmount")
    public BigDecimal taxableAmount = null;

    @SerializedName("taxAmount")
    public BigDecimal taxAmount = null;

    /**
     * For a nested VAT, each inner line such as "    percent: 15" gains four more spaces, so it
     * prints eight spaces deep beneath the "vat:" label.
     */
    public final String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || VatBreakDown.class != o.getClass()) return false;
        VatBreakDown vatBreakDown = (VatBreakDown) o;
        // BigDecimal equality includes scale, so taxable amounts of 100 and 100.00 make two
        // breakdowns unequal.
        return Objects.equals(vat, vatBreakDown.vat) &&
                Objects.equals(taxableAmount, vatBreakDown.taxableAmount) &&
                Objects.equals(taxAmount, vatBreakDown.taxAmount);
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getTaxableAmount() {
        return taxableAmount;
    }

    public VAT getVat() {
        return vat;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vat, taxableAmount, taxAmount);
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxableAmount(BigDecimal taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    public void setVat(VAT vat) {
        this.vat = vat;
    }

    public VatBreakDown taxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
        return this;
    }

    public VatBreakDown taxableAmount(BigDecimal taxableAmount) {
        this.taxableAmount = taxableAmount;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class VatBreakDown {\n");

        sb.append("    vat: ").append(toIndentedString(vat)).append("\n");
        sb.append("    taxableAmount: ").append(toIndentedString(taxableAmount)).append("\n");
        sb.append("    taxAmount: ").append(toIndentedString(taxAmount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public VatBreakDown vat(VAT vat) {
        this.vat = vat;
        return this;
    }
}
