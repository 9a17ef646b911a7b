package melveno.mis.melveno;

/**
 * One row of the customer / supplier lists: id (customer, supplier or invoice number), name,
 * mobile, balance and a second id (debit or invoice id), all as text.
 */
public class CusListData {
    private final String cusID;
    private final String cusName;
    private final String cusvalue;
    private final String cusvalue1;
    private final String cusvalue2;

    public CusListData(String cusID, String cusName, String cusvalue, String cusvalue1, String cusvalue2) {
        this.cusID = cusID;
        this.cusName = cusName;
        this.cusvalue = cusvalue;
        this.cusvalue1 = cusvalue1;
        this.cusvalue2 = cusvalue2;
    }

    public String getcusID() {
        return cusID;
    }

    public String getcusName() {
        return cusName;
    }

    public String getcusvalue() {
        return cusvalue;
    }

    public String getcusvalue1() {
        return cusvalue1;
    }

    public String getcusvalue2() {
        return cusvalue2;
    }
}
