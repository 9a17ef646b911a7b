package melveno.mis.melveno.model;

/**
 * CSR settings sent with an onboarding request (OnboardingRequest.csrConfig). No field of it is
 * referenced in the app yet.
 */
public class CsrConfig {
}
