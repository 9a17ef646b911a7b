/*
 * Bundles a CsrConfig object and an otp number into one request body that Gson maps to the keys
 * csrConfig and otp. Both fields are public and null until set, and can be reached through setters
 * or chaining methods; equals and hashCode compare both.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OnboardingRequest {
  @SerializedName("csrConfig")
  public CsrConfig csrConfig = null;

  /**
   * A boxed Integer, so an absent value stays null; unboxing it into an int without a null check
   * throws NullPointerException.
   */
  @SerializedName("otp")
  public Integer otp = null;

  public OnboardingRequest csrConfig(CsrConfig csrConfig) {
    this.csrConfig = csrConfig;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || OnboardingRequest.class != o.getClass()) {
      return false;
    }
    OnboardingRequest onboardingRequest = (OnboardingRequest) o;
    // Integer values compare by number, so two separately boxed otp values of 42 still match.
    return Objects.equals(this.csrConfig, onboardingRequest.csrConfig) &&
        Objects.equals(this.otp, onboardingRequest.otp);
  }

  /**
   * Get csrConfig
   * 
   * @return csrConfig
   */
  public CsrConfig getCsrConfig() {
    return csrConfig;
  }

  public Integer getOtp() {
    return otp;
  }

  @Override
  public int hashCode() {
    return Objects.hash(csrConfig, otp);
  }

  public OnboardingRequest otp(Integer otp) {
    this.otp = otp;
    return this;
  }

  public void setCsrConfig(CsrConfig csrConfig) {
    this.csrConfig = csrConfig;
  }

  public void setOtp(Integer otp) {
    this.otp = otp;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OnboardingRequest {\n");
    
    sb.append("    csrConfig: ").append(indentValue(csrConfig)).append("\n");
    sb.append("    otp: ").append(indentValue(otp)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
