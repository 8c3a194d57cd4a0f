/*
 * Holds a garment's feedback: free-text comments, a rating id kept as a string and a nested
 * ResponsesData with the detailed answers. equals and hashCode compare all three fields by value,
 * handing the nested part to ResponsesData, and getRatingInteger turns the string rating into a
 * number.
 */
package com.garmevel.gbcloset.closet.objects;

import java.io.Serializable;

/**
 * Feedback related info.
 *
 */
public class FeedbackData implements Serializable {

    private String comments;

    private String rating_id;

    private ResponsesData responses;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedbackData)) {
            return false;
        }

        FeedbackData that = (FeedbackData) o;

        if (getComments() != null ? !getComments().equals(that.getComments()) : that.getComments() != null) {
            return false;
        }
        if (getRating_id() != null ? !getRating_id().equals(that.getRating_id()) : that.getRating_id() != null) {
            return false;
        }
        return getResponses() != null ? getResponses().equals(that.getResponses()) : that.getResponses() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal feedback also hashes equally.
        int result = getComments() != null ? getComments().hashCode() : 0;
        result = 31 * result + (getRating_id() != null ? getRating_id().hashCode() : 0);
        result = 31 * result + (getResponses() != null ? getResponses().hashCode() : 0);
        return result;
    }

    /***
     * @return the comments
     */
    public String getComments() {
        return comments;
    }

    /***
     * @return the rating
     */
    public String getRating_id() {
        return rating_id;
    }

    /***
     * @return the responses
     */
    public ResponsesData getResponses() {
        return responses;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRating_id(String rating_id) {
        this.rating_id = rating_id;
    }

    public void setResponses(ResponsesData responses) {
        this.responses = responses;
    }

    /**
     * @return the rating of the product
     */
    public int getRatingInteger() {
        // Only the exact strings "1", "2" and "3" map to their numbers; anything else, such as
        // null, "4", "5" or " 1", falls through to 4. Calling equals on the literal keeps a null
        // rating_id from throwing.
        if ("1".equals(this.rating_id)) {
            return 1;
        } else if ("2".equals(this.rating_id)) {
            return 2;
        } else if ("3".equals(this.rating_id)) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public String toString() {
        return "FeedbackData{" + "comments='" + comments + '\'' + ", rating_id='" + rating_id + '\'' + ", responses=" + responses + '}';
    }
}
