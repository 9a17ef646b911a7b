package melveno.mis.melveno;

/**
 * One row of the purchase invoices (Qinvoice1Listp) list. In the per-product views the
 * date holds the sold amount and the time the quantity (see the list's query).
 */
public class Qinvoice1ListDatap {
	public String invoiceid;
	public String custname;
	public String invoicedate;
	public String invoicetime;
	public String invtot;

	public Qinvoice1ListDatap(String invoiceid, String custname, String invoicedate, String invoicetime, String invtot) {
		this.invoiceid = invoiceid;
		this.custname = custname;
		this.invoicedate = invoicedate;
		this.invoicetime = invoicetime;
		this.invtot = invtot;
	}

	public String getinvoiceid() {
		return this.invoiceid;
	}

	/** The supplier name. */
	public String getcustname() {
		return this.custname;
	}

	public String getinvoicedate() {
		return this.invoicedate;
	}

	public String getinvoicetime() {
		return this.invoicetime;
	}

	public String getinvoicetot() {
		return this.invtot;
	}
}
