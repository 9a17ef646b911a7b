package melveno.mis.melveno;

/**
 * One line of the second sale screen's cart (SaleLists2.arraylist): product, unit price, line
 * total, quantity and note.
 */
public class SaleListDatas2 {
	public String productID, productName;
	public Double productPrice;
	public Double productPriceT;
	public Double productQ;
	public String pnote;

	public SaleListDatas2(String productID, String productName, Double productPrice, Double productPriceT, Double productQ, String pnote) {
		this.productID = productID;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productPriceT = productPriceT;
		this.productQ = productQ;
		this.pnote = pnote;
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
}
