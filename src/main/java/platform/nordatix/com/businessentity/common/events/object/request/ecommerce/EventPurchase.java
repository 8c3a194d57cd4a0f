/*
 * Purchase event built by setters. toMap turns it into nested maps shaped as {"purchase":
 * {"actionField": {...}, "products": [...]}}. equals and hashCode cover the transaction id,
 * amount, product list and tax, so two events with identical values compare equal.
 */
package platform.nordatix.com.businessentity.common.events.object.request.ecommerce;

import java.util.ArrayList;
import java.util.HashMap;

public class EventPurchase {

    /**
     * Amount and tax are kept as strings and passed into the map unchanged.
     */
    private String transId,amount;

    private String mTax;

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

        EventPurchase that = (EventPurchase) o;

        if (transId != null ? !transId.equals(that.transId) : that.transId != null)
            return false;
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        if (productList != null ? !productList.equals(that.productList) : that.productList != null)
            return false;
        // Tax is compared last and counts like the other fields, so events differing only in tax
        // are unequal.
        return mTax != null ? mTax.equals(that.mTax) : that.mTax == null;

    }

    @Override
    public int hashCode() {
        // Combines the same four fields equals compares, multiplying by 31 at each step, which
        // keeps equal objects on equal hashes.
        int result = transId != null ? transId.hashCode() : 0;
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (productList != null ? productList.hashCode() : 0);
        result = 31 * result + (mTax != null ? mTax.hashCode() : 0);
        return result;
    }

    /**
     * productList must be set before calling, because the loop iterates it directly. An empty list
     * yields an empty "products" array.
     */
    public HashMap<String,Object> toMap() {

        HashMap<String,Object> returnPOJO = new HashMap<>();

        HashMap<String,Object> purchaseMap = new HashMap<>();

        HashMap<String,Object> actionFieldMap = new HashMap<>();

        // id and revenue are put even when null, since HashMap accepts null values. Tax is added
        // only when set. With transId "T1", amount "9.99" and no tax, actionField is
        // {"id":"T1","revenue":"9.99"}.
        actionFieldMap.put("id",transId);

        actionFieldMap.put("revenue",amount);

        if(mTax != null){
            actionFieldMap.put("tax", mTax);
        }

        purchaseMap.put("actionField",actionFieldMap);

        ArrayList<HashMap<String,Object>> productArrayMap = new ArrayList<>();

        for(PurchaseProduct product : productList){
            HashMap<String,Object> singleProductMap = new HashMap<>();
            // sku and brand are omitted when null, while name, price and category are always put.
            // Quantity is boxed from an int, so it is never null.
            if(product.getSku() !=null){
                singleProductMap.put("id",product.getSku());
            }
            if(product.getBrand() !=null){
                singleProductMap.put("brand",product.getBrand());
            }
            singleProductMap.put("name",product.getName());
            singleProductMap.put("price",product.getPrice());
            singleProductMap.put("category",product.getCategory());
            singleProductMap.put("quantity",product.getQty());

            productArrayMap.add(singleProductMap);
        }

        purchaseMap.put("products",productArrayMap);


        returnPOJO.put("purchase",purchaseMap);

        return returnPOJO;
    }

    public String getTax() {
        return mTax;
    }

    public void setTax(String mTax) {
        this.mTax = mTax;
    }
}
