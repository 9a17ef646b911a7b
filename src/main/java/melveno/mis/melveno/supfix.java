package melveno.mis.melveno;

/**
 * Settles a supplier's account: cusfix over the supplier tables, where the balance is credits
 * minus debts plus open debit invoices.
 */
public class supfix extends cusfix {

    public supfix() {
        partyTable = "tbl_supplier_mst";
        partyId = "supplierid";
        partyName = "suppliername";
        ledgerTable = "tbl_supplier_Balance_mst";
        ledgerDate = "sb_date";
        ledgerStatus = "sb_status";
        debitTable = "tbl_supplier_debit_mst";
        debtIsPlus = false;
    }
}
