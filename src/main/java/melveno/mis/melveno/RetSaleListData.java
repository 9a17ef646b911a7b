/*
 * Holds one line of a retail sale. On construction it rounds the line total to
 * MPOSStatic.decimalPlaces and can add product tax to it.
 */
package melveno.mis.melveno;

import android.database.DatabaseUtils;

import java.math.BigDecimal;

public class RetSaleListData {
	public String productName,productID;
	public Double productPrice;
	public Double productPriceT;
	public Double productQ;
	public String pnote;
	public mpostools tools=new mpostools();
	public int productPriceno;
	public RetSaleListData(String productID, String productName, Double productPrice, Double productPriceT, Double productQ, String dpnote,int productPriceno){
		this.productID = productID;
		this.productName = productName;
		this.productPrice = productPrice;
	try{
		// Rounding mode 4 is BigDecimal's half-up, so 12.345 with decimalPlaces "2" becomes 12.35.
		// If decimalPlaces does not parse or productPriceT is null, the outer catch keeps the
		// value as passed.
		this.productPriceT = BigDecimal.valueOf(productPriceT.doubleValue()).setScale(Integer.parseInt(MPOSStatic.decimalPlaces), 4).doubleValue();
		double tax=0;
		try{
			// Tax is price × quantity / 100 × the product's tax percent, looked up through
			// RetSaleList.adapter's context. Price 10, quantity 2 and 15% give a tax of 3, so a
			// total of 20 becomes 23. A lookup that fails, including when there is no adapter yet,
			// leaves tax at 0.
			if (MPOSStatic.addTaxToPrice) {
				String taxper = tools.returnvalue(RetSaleList.adapter.context, "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(productID)));
				if (Double.valueOf(taxper) > 0) {
					tax = ((productPrice * productQ) / 100);
					tax = tax * Double.valueOf(taxper);
				}
			}
		}catch (Exception ex){

		}
		this.productPriceT =this.productPriceT+ tax;
	}catch (Exception ex){
		this.productPriceT = productPriceT;
	}
		this.productQ = productQ;
		pnote=dpnote;
		this.productPriceno = productPriceno;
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
	public int getProductPriceno(){
		return this.productPriceno;
	}
	public String getPnote(){
		return this.pnote;
	}
}
