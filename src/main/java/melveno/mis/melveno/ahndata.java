package melveno.mis.melveno;

/**
 * One line of an imported store-transfer file (athninv): product id, name, quantity, "Y" when the
 * product exists in the store ("N" otherwise), and the three prices and cost as read from the file.
 */
public class ahndata {
	public String productID, productName;
	public Double productQ;
	public String pnote;
	public String productPrice, productPrice2, productPrice3;
	public String productcost;

	public ahndata(String productID, String productName, double productQ, String pnote, String productPrice, String productPrice2, String productPrice3, String productcost) {
		this.productID = productID;
		this.productName = productName;
		this.productQ = productQ;
		this.pnote = pnote;
		this.productPrice = productPrice;
		this.productPrice2 = productPrice2;
		this.productPrice3 = productPrice3;
		this.productcost = productcost;
	}
	public String getProductID() {
		return this.productID;
	}
	public String getProductName() {
		return this.productName;
	}
	public Double getProductQ() {
		return this.productQ;
	}
	public String getPnote() {
		return this.pnote;
	}
	public String getProductPrice() {
		return this.productPrice;
	}
	public String getProductPrice2() {
		return this.productPrice2;
	}
	public String getProductPrice3() {
		return this.productPrice3;
	}
	public String getProductcost() {
		return this.productcost;
	}
}
