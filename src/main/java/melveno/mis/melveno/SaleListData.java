package melveno.mis.melveno;

/**
 * One line of the sale cart (SaleList.arraylist): product, unit price, line total, quantity,
 * note, price level (1..3), unit and discount.
 */
public class SaleListData {
	public String productID, productName;
	public Double productPrice;
	public Double productPriceT;
	public Double productQ;
	public String pnote;
	public int productPriceno;
	public String productunit;
	public Double productdisc;

	public SaleListData(String productID, String productName, Double productPrice, Double productPriceT, Double productQ, String pnote, int productPriceno, String productunit, Double productdisc) {
		this.productID = productID;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productPriceT = productPriceT;
		this.productQ = productQ;
		this.pnote = pnote;
		this.productPriceno = productPriceno;
		this.productunit = productunit;
		this.productdisc = productdisc;
	}
	public String getProductID() {
		return this.productID;
	}
	public String getProductName() {
		return this.productName;
	}
	public Double getProductPrice() {
		return this.productPrice;
	}
	public Double getProductPriceT() {
		return this.productPriceT;
	}
	public Double getProductQ() {
		return this.productQ;
	}
	public String getPnote() {
		return this.pnote;
	}
	public int getProductPriceno() {
		return this.productPriceno;
	}
	public String getProductunit() {
		return this.productunit;
	}
	public Double getProductdisc() {
		return this.productdisc;
	}
}
