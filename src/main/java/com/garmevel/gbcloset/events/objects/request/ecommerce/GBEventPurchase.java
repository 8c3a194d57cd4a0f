/*
 * Holds one purchase transaction (transaction id, amount, tax and the list of bought products) and
 * turns it into a nested map with toMap. That map puts an "actionField" entry (id, revenue,
 * optional tax) and a "products" list, with one map per PurchaseProduct, under a single "purchase"
 * key. The product list must be set before toMap is called. equals and hashCode both cover all
 * four fields.
 */
package com.garmevel.gbcloset.events.objects.request.ecommerce;

import java.util.ArrayList;
import java.util.HashMap;

public class GBEventPurchase {

    private String transId;
    private String amount;
    private String mTax;
    /**
     * Must be non-null when toMap runs, because the loop reads it with no check; an empty list
     * gives an empty "products" list.
     */
    private ArrayList<PurchaseProduct> productList;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ArrayList<PurchaseProduct> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<PurchaseProduct> productList) {
        this.productList = productList;
    }

    /**
     * Check if object is same as another object.
     *
     * @param o object to check
     * @return true if equal to o
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GBEventPurchase that = (GBEventPurchase) o;

        // Each field test counts two nulls as equal and a null against a non-null as unequal.
        if (transId != null ? !transId.equals(that.transId) : that.transId != null) {
            return false;
        }
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) {
            return false;
        }
        // ArrayList equality compares elements in order through PurchaseProduct.equals, so the
        // same products in another order are unequal.
        if (productList != null ? !productList.equals(that.productList) : that.productList != null) {
            return false;
        }
        return mTax != null ? mTax.equals(that.mTax) : that.mTax == null;

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with null counted as 0, so equal objects hash
        // alike; for example, transId "a" (hash 97) with the rest null gives 97, then 3007, 93217
        // and 2889727.
        int result = transId != null ? transId.hashCode() : 0;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (productList != null ? productList.hashCode() : 0);
        result = 31 * result + (mTax != null ? mTax.hashCode() : 0);
        return result;
    }

    /**
     * Result shape: {"purchase": {"actionField": {...}, "products": [...]}}.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> eventData = new HashMap<>();

        HashMap<String, Object> purchaseData = new HashMap<>();
        HashMap<String, Object> actionField = new HashMap<>();

        actionField.put("id", transId);
        actionField.put("revenue", amount);
        // Tax is written only when set, while id and revenue are always put, even as null values.
        if (mTax != null) {
            actionField.put("tax", mTax);
        }
        purchaseData.put("actionField", actionField);

        ArrayList<HashMap<String, Object>> productListMap = new ArrayList<>();

        for (PurchaseProduct purchaseProduct : productList) {

            HashMap<String, Object> productData = new HashMap<>();
            // The sku is stored under "id", and it and the brand are left out when null; name,
            // price, category and quantity are always added, and quantity is boxed as an Integer.
            if (purchaseProduct.getSku() != null) {
                productData.put("id", purchaseProduct.getSku());
            }
            if (purchaseProduct.getBrand() != null) {
                productData.put("brand", purchaseProduct.getBrand());
            }
            productData.put("name", purchaseProduct.getName());
            productData.put("price", purchaseProduct.getPrice());
            productData.put("category", purchaseProduct.getCategory());
            productData.put("quantity", purchaseProduct.getQty());
            productListMap.add(productData);

        }

        purchaseData.put("products", productListMap);
        eventData.put("purchase", purchaseData);

        return eventData;
    }

    public String getTax() {
        return mTax;
    }

    public void setTax(String mTax) {
        this.mTax = mTax;
    }
}
