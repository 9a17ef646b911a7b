package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Allowance (discount) of a document or invoice line (Document.allowances,
 * InvoiceLineDto.allowance): the amount taken off before VAT and why.
 */
public class Allowance {
    @SerializedName("amount")
    public BigDecimal amount = null;

    @SerializedName("reason")
    public String reason = null;

    public Allowance amount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public Allowance reason(String reason) {
        this.reason = reason;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Allowance.class != o.getClass()) return false;
        Allowance allowance = (Allowance) o;
        return Objects.equals(amount, allowance.amount) && Objects.equals(reason, allowance.reason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, reason);
    }

    @Override
    public String toString() {
        return "class Allowance {\n    amount: " + amount + "\n    reason: " + reason + "\n}";
    }
}
