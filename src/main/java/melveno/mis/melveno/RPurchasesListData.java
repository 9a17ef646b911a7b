package melveno.mis.melveno;

/**
 * One line of the purchase-return list (RPurchasesList.arraylist): product, sale price, line
 * total (cost x quantity), quantity, unit cost, expiry date and the two calculated prices.
 */
public class RPurchasesListData {
	public String productID, productName;
	public Double productPrice;
	public Double productPriceT;
	public Double productQ;
	public Double productC;
	public String expirydate;
	public Double productPricecalc;
	public Double productCcala;

	public RPurchasesListData(String productID, String productName, Double productPrice, Double productPriceT, Double productQ, Double productC, String expirydate, Double productPricecalc, Double productCcala) {
		this.productID = productID;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productPriceT = productPriceT;
		this.productQ = productQ;
		this.productC = productC;
		this.expirydate = expirydate;
		this.productPricecalc = productPricecalc;
		this.productCcala = productCcala;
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
	public Double getProductPricecalc() {
		return this.productPricecalc;
	}
	public Double getProductCcala() {
		return this.productCcala;
	}
}
