package melveno.mis.melveno;

/**
 * E-invoice validation (clearance) sync. Only named as the constructor argument of
 * barcode.tasks.ValidationResultsType; no member of it is called anywhere yet.
 */
public class SyncValidator {
}
