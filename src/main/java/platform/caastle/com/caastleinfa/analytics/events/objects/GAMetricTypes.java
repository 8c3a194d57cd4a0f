/*
 * Names the rack and hold item-move counters as enum constants and maps each one to its
 * lower-camel-case label through getMetricLabel.
 */
package platform.caastle.com.caastleinfa.analytics.events.objects;

public enum GAMetricTypes {

    AddToRackCount,
    RecAddToRackCount,
    MoveFromRackToRemovedCount,
    MoveFromRackToHoldCount,
    MoveFromHoldToRackCount,
    MoveFromHoldToRemovedCount;

    /**
     * Returns the label, e.g. MoveFromRackToHoldCount gives "moveFromRackToHoldCount". Every
     * current constant has a case, so the empty-string default is not reached by them.
     */
    public String getMetricLabel() {
        switch (this) {
            case AddToRackCount:
                return "addToRackCount";

            case RecAddToRackCount:
                return "recAddToRackCount";

            case MoveFromRackToRemovedCount:
                return "moveFromRackToRemovedCount";

            case MoveFromRackToHoldCount:
                return "moveFromRackToHoldCount";

            case MoveFromHoldToRackCount:
                return "moveFromHoldToRackCount";

            case MoveFromHoldToRemovedCount:
                return "moveFromHoldToRemovedCount";
            default:
                return "";
        }
    }
}
