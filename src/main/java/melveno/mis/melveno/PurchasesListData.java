package melveno.mis.melveno;

/**
 * One line of the purchase list (PurchasesList.arraylist): product, sale price, line total (cost
 * x quantity), quantity, unit cost, expiry date, the two calculated prices, the entered total
 * cost and the second and third sale prices.
 */
public class PurchasesListData {
	public String productID, productName;
	public Double productPrice;
	public Double productPriceT;
	public Double productQ;
	public Double productC;
	public String expirydate;
	public Double productPricecalc;
	public Double productCcala;
	public Double productPriceTotal;
	public Double productPrice2;
	public Double productPrice3;

	public PurchasesListData(String productID, String productName, Double productPrice, Double productPriceT, Double productQ, Double productC, String expirydate, Double productPricecalc, Double productCcala, Double productPriceTotal, Double productPrice2, Double productPrice3) {
		this.productID = productID;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productPriceT = productPriceT;
		this.productQ = productQ;
		this.productC = productC;
		this.expirydate = expirydate;
		this.productPricecalc = productPricecalc;
		this.productCcala = productCcala;
		this.productPriceTotal = productPriceTotal;
		this.productPrice2 = productPrice2;
		this.productPrice3 = productPrice3;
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
	public Double getProductC() {
		return this.productC;
	}
	public String getexpirydate() {
		return this.expirydate;
	}
	public Double getProductPricecalc() {
		return this.productPricecalc;
	}
	public Double getProductCcala() {
		return this.productCcala;
	}
	public Double getProductPriceTotal() {
		return this.productPriceTotal;
	}
	public Double getProductPrice2() {
		return this.productPrice2;
	}
	public Double getProductPrice3() {
		return this.productPrice3;
	}
}
