package melveno.mis.melveno;

/**
 * E-invoice reporting sync. Only named as the constructor argument of
 * barcode.tasks.ReportingResultType; no member of it is called anywhere yet.
 */
public class SyncReporter {
}
