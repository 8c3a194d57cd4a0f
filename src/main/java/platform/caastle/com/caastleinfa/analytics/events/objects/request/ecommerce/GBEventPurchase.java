/*
 * Holds a purchase's transaction id, revenue, optional tax and product lines, and turns them into
 * nested maps for an analytics event. toMap builds a "purchase" map holding an "actionField" map
 * for the order totals and a "products" list with one map per PurchaseProduct, read through that
 * class's getters. equals and hashCode cover the same four fields, so two purchases set from equal
 * values compare equal and hash alike.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects.request.ecommerce;

import java.util.ArrayList;
import java.util.HashMap;

public class GBEventPurchase {

    private String transId;
    private String amount;
    private String mTax;
    /**
     * Product order matters in equality: ArrayList.equals compares elements pairwise by position
     * using PurchaseProduct.equals.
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


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GBEventPurchase purchase = (GBEventPurchase) o;

        if (transId != null ? !transId.equals(purchase.transId) : purchase.transId != null)
            return false;
        if (amount != null ? !amount.equals(purchase.amount) : purchase.amount != null)
            return false;
        if (productList != null ? !productList.equals(purchase.productList) : purchase.productList != null)
            return false;
        return mTax != null ? mTax.equals(purchase.mTax) : purchase.mTax == null;

    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31. With every field null the result is 0; with
        // only transId set it is transId.hashCode() times 29791 (31 cubed), wrapping on int
        // overflow.
        int result = transId != null ? transId.hashCode() : 0;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (productList != null ? productList.hashCode() : 0);
        result = 31 * result + (mTax != null ? mTax.hashCode() : 0);
        return result;
    }

    public String getTax() {
        return mTax;
    }

    public void setTax(String tax) {
        this.mTax = tax;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap();

        HashMap<String, Object> purchase = new HashMap();
        HashMap<String, Object> actionField = new HashMap();
        actionField.put("id", transId);
        actionField.put("revenue", amount);
        // Tax is left out of the map when unset, while id and revenue are put even when null,
        // since HashMap accepts null values.
        if(mTax != null) {
            actionField.put("tax", mTax);
        }
        purchase.put("actionField", actionField);

        ArrayList<HashMap<String, Object>> productKeys = new ArrayList<>();
        HashMap<String, Object> item;
        for(PurchaseProduct p : productList) {
            item = new HashMap<>();
            // id and brand are the only product keys skipped when null; name, price, category and
            // quantity are always present, with quantity boxed as an Integer.
            if(p.getSku() != null)
                item.put("id", p.getSku());
            if(p.getBrand() != null)
                item.put("brand", p.getBrand());
            item.put("name", p.getName());
            item.put("price", p.getPrice());
            item.put("category", p.getCategory());
            item.put("quantity", p.getQty());
            productKeys.add(item);
        }
        purchase.put("products", productKeys);

        map.put("purchase", purchase);

        return map;
    }
}
