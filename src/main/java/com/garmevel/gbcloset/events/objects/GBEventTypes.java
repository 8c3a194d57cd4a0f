/*
 * Lists the kinds of events the app reports and maps each one to the dotted type string sent in
 * the payload. toString returns that same string, so printing or concatenating a constant gives,
 * for example, "page.view" rather than "PAGE_VIEW".
 */
package com.garmevel.gbcloset.events.objects;

public enum GBEventTypes {

    PAGE_VIEW, REC_VIEW, REC_CLICK, CLOSET_ADD, TTB_VIEW, TTB_CLICK, TTB_BUY, TTB_RETURN_NOTIFY, PFH_VIEW, PFH_CLICK, PFH_BUY, PRODUCT_PAGE;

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
                return "price.ttb.click";
            case TTB_BUY:
                return "price.ttb.buy";
            case TTB_RETURN_NOTIFY:
                return "price.ttb.return";
            case PFH_VIEW:
                return "price.pfh.view";
            case PFH_CLICK:
                return "price.pfh.click";
            case PFH_BUY:
                return "price.pfh.buy";
            case PRODUCT_PAGE:
                // PRODUCT_PAGE maps to a size-advisor type under the rec prefix, not to a
                // page-view type.
                return "rec.size.advisor.info";
            // Every declared constant has a case; a constant added without one would get null from
            // both getEventType and toString.
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return getEventType();
    }

}
