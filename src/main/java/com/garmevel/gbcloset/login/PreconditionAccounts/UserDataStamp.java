/*
 * Mutable bean describing the test account to request. TestUserService fills it and serializes it
 * through GBObjectMapper as the POST body. Every reference field starts null and
 * rewardActivityDelayTime starts at 0.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

import java.util.List;

public class UserDataStamp {
    private String userState;
    private ClosetState closetState;
    private List<String> tags;
    private List<String> rewardActivities;
    private List<FeedbackDataObject> feedback;
    private long rewardActivityDelayTime;
    private List<ShipmentSet> shipmentState;
    /**
     * No TestUserService method sets this, so it stays null in their requests, though toString
     * includes it.
     */
    private List<String> tagsToRemove;

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public ClosetState getClosetState() {
        return closetState;
    }

    public void setClosetState(ClosetState closetState) {
        this.closetState = closetState;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getRewardActivities() {
        return rewardActivities;
    }

    public void setRewardActivities(List<String> rewardActivities) {
        this.rewardActivities = rewardActivities;
    }

    public long getRewardActivityDelayTime() {
        return rewardActivityDelayTime;
    }

    public void setRewardActivityDelayTime(long rewardActivityDelayTime) {
        this.rewardActivityDelayTime = rewardActivityDelayTime;
    }

    public List<ShipmentSet> getShipmentState() {
        return shipmentState;
    }

    public void setShipmentState(List<ShipmentSet> shipmentState) {
        this.shipmentState = shipmentState;
    }

    @Override
    public String toString() {
        // A null closet state prints as the text null, matching how concatenation prints the other
        // null fields.
        String closetStateString = "";
        if (this.closetState == null) {
            closetStateString += "null";
        } else {
            closetStateString += this.closetState.toString();
        }
        // Reward activities, delay time and feedback are left out of this debug string.
        return "RequestData [userState=" + this.userState + ", closetState=" + closetStateString + ", tags=" + this.tags + ", shipmentState=" + this.shipmentState
                + ", tagsToRemove=" + this.tagsToRemove + "]";
    }

    public List<String> getTagsToRemove() {
        return tagsToRemove;
    }

    public void setTagsToRemove(List<String> tagsToRemove) {
        this.tagsToRemove = tagsToRemove;
    }

    public List<FeedbackDataObject> getFeedback() {
        return feedback;
    }

    public void setFeedback(List<FeedbackDataObject> feedback) {
        this.feedback = feedback;
    }
}
