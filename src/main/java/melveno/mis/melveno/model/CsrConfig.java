package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * CSR settings sent with an onboarding or renewal request (OnboardingRequest.csrConfig): who the
 * certificate is for. organizationIdentifier is the seller's VAT number.
 */
public class CsrConfig {
    @SerializedName("commonName")
    public String commonName = null;

    @SerializedName("serialNumber")
    public String serialNumber = null;

    @SerializedName("organizationIdentifier")
    public String organizationIdentifier = null;

    @SerializedName("organizationName")
    public String organizationName = null;

    public CsrConfig commonName(String commonName) {
        this.commonName = commonName;
        return this;
    }

    public CsrConfig serialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public CsrConfig organizationIdentifier(String organizationIdentifier) {
        this.organizationIdentifier = organizationIdentifier;
        return this;
    }

    public CsrConfig organizationName(String organizationName) {
        this.organizationName = organizationName;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CsrConfig.class != o.getClass()) return false;
        CsrConfig c = (CsrConfig) o;
        return Objects.equals(commonName, c.commonName) && Objects.equals(serialNumber, c.serialNumber)
                && Objects.equals(organizationIdentifier, c.organizationIdentifier) && Objects.equals(organizationName, c.organizationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commonName, serialNumber, organizationIdentifier, organizationName);
    }

    @Override
    public String toString() {
        return "class CsrConfig {\n    commonName: " + commonName + "\n    serialNumber: " + serialNumber
                + "\n    organizationIdentifier: " + organizationIdentifier + "\n    organizationName: " + organizationName + "\n}";
    }
}
