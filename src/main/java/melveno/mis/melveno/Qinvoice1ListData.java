package melveno.mis.melveno;

/**
 * One row of the sales invoices (Qinvoice1List) list. In the per-product views the
 * date holds the sold amount and the time the quantity (see the list's query).
 */
public class Qinvoice1ListData {
	public String invoiceid;
	public String custname;
	public String invoicedate;
	public String invoicetime;
	public String invtot;

	public Qinvoice1ListData(String invoiceid, String custname, String invoicedate, String invoicetime, String invtot) {
		this.invoiceid = invoiceid;
		this.custname = custname;
		this.invoicedate = invoicedate;
		this.invoicetime = invoicetime;
		this.invtot = invtot;
	}

	public String getinvoiceid() {
		return this.invoiceid;
	}

	/** The customer name (or product name in the per-product views). */
	public String getcustname() {
		return this.custname;
	}

	public String getinvoicedate() {
		return this.invoicedate;
	}

	public String getinvoicetime() {
		return this.invoicetime;
	}

	public String getinvtot() {
		return this.invtot;
	}
}
