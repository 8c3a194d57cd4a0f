/*
 * Maps each analytics metric constant to the label it is reported under. getMetricLabel switches
 * on the constant, and every one of the seven declared constants has its own case, so the
 * empty-string default is not reached for them.
 */
package com.garmevel.gbcloset.events.objects;

public enum GAMetricTypes {

    GBAddToRackCount, GBRecAddToRackCount, GBMoveFromRackToRemovedCount, GBMoveFromRackToHoldCount, GBMoveFromHoldToRackCount, GBMoveFromHoldToRemovedCount, QCModalLoadTimeValue;

    public String getMetricLabel() {
        switch (this) {
            case GBAddToRackCount:
                return "addToRackCount";
            case GBRecAddToRackCount:
                return "recAddToRackCount";
            case GBMoveFromRackToRemovedCount:
                return "moveFromRackToRemovedCount";
            case GBMoveFromRackToHoldCount:
                return "moveFromRackToHoldCount";
            case GBMoveFromHoldToRackCount:
                return "moveFromHoldToRackCount";
            case GBMoveFromHoldToRemovedCount:
                return "moveFromHoldToRemovedCount";
            // This label does not follow the pattern of the others: it keeps a GB prefix and drops
            // the Value suffix instead of lowercasing the rest of the constant name.
            case QCModalLoadTimeValue:
                return "GBQCModalLoadTime";
            default:
                return "";
        }
    }

}
