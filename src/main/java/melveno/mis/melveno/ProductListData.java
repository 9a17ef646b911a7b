package melveno.mis.melveno;

/**
 * One row of the product list (ProductList): id, name, price, quantity and whether its checkbox
 * is ticked.
 */
public class ProductListData {
	public String productID, productName;
	public Double price;
	public Double quantity;
	public boolean productidbox;

	public ProductListData(String productID, String productName, Double price, Double quantity, boolean productidbox) {
		this.productID = productID;
		this.productName = productName;
		this.price = price;
		this.quantity = quantity;
		this.productidbox = productidbox;
	}
	public String getProductID() {
		return this.productID;
	}
	public String getProductName() {
		return this.productName;
	}
	public Double getPrice() {
		return this.price;
	}
	public Double getQuantity() {
		return this.quantity;
	}
	public boolean getproductidbox() {
		return this.productidbox;
	}
	public void setproductidbox(boolean productidbox) {
		this.productidbox = productidbox;
	}
}
