package melveno.mis.melveno;

/**
 * E-invoice CSID renewal sync. Only named as the constructor argument of
 * barcode.tasks.RenewCsidResultType; no member of it is called anywhere yet.
 */
public class SyncCsidRenewer {
}
