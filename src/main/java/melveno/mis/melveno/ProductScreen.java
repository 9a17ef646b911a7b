package melveno.mis.melveno;

/** What the product pickers SaleList.setupPickers wires call back on the sale and purchase screens. */
public interface ProductScreen {

    /** Adds one unit of the product with this code or id. */
    void addProduct(String code);

    /** Fills the product tiles with the products of a group (0 = all). */
    void showGroup(int position);

    /** The product ids of the tiles shown. */
    String[] tileIds();
}
