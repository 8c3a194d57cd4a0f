/*
 * Lists the event kinds the app reports and maps each to the dotted event-type string sent with an
 * event. getEventType holds the mapping, and toString returns the same string. Printing or
 * concatenating a constant therefore yields the dotted name rather than the Java constant name.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects;

public enum GBEventTypes {


    PAGE_VIEW,
    REC_VIEW,
    REC_CLICK,
    CLOSET_ADD,
    TTB_VIEW,
    TTB_CLICK,
    TTB_BUY,
    TTB_RETURN_NOTIFY,
    PFH_VIEW,
    PFH_CLICK,
    PFH_BUY,
    PRODUCT_PAGE,
    COLLECTION_VIEW,
    COLLECTION_SCROLLED_VIEW,
    QC_VIEW,
    QC_DETAIL_VIEW,
    PRODUCT_CLICK_VIEW,
    HANGER_CLICK,
    QC_VIEW_DETAIL_CLICK;

    /**
     * Returns the dotted name, e.g. TTB_CLICK gives "price.ttb.click" and HANGER_CLICK gives
     * "collection.product.quickcloset.click". Every current constant has a case, so none of them
     * reaches the null default.
     */
    public String getEventType() {
        switch (this) {
            case PAGE_VIEW:
                return "page.view";

            case REC_VIEW:
                return "rec.view.product";

            case REC_CLICK:
                return "rec.click.product";

            case CLOSET_ADD:
                return "closet.add";

            case TTB_VIEW:
                return "price.ttb.view";

            case TTB_CLICK:
                return  "price.ttb.click";

            case TTB_BUY:
                return  "price.ttb.buy";

            case TTB_RETURN_NOTIFY:
                return  "price.ttb.return";

            case PFH_VIEW:
                return  "price.pfh.view";

            case PFH_CLICK:
                return  "price.pfh.click";

            case PFH_BUY:
                return "price.pfh.buy";

            // PRODUCT_PAGE maps into the rec namespace, not to a collection or product name.
            case PRODUCT_PAGE:
                return "rec.size.advisor.info";

            case COLLECTION_VIEW:
                return "collection.product.view";
            case COLLECTION_SCROLLED_VIEW:
                return "collection.product.scrollview";
            case QC_VIEW:
                return "collection.product.quickcloset.closet";
            case QC_DETAIL_VIEW:
                return "collection.product.pdp.closet";
            case PRODUCT_CLICK_VIEW:
                return "collection.product.pdp.click";
            case HANGER_CLICK:
                return "collection.product.quickcloset.click";
            case QC_VIEW_DETAIL_CLICK:
                return "collection.product.quickcloset.details.click";
            default:
                return null;

        }
    }

    @Override
    public String toString(){
        return this.getEventType();
    }


}
