/*
 * Holds one garment's feedback: a free-text comment, a rating id kept as text, and a nested
 * ResponsesData. It is read through ClosetProductState's annotated feedback field. Because this
 * class carries no @SerializedName, Gson matches its JSON keys to the field names exactly as
 * spelled, such as rating_id.
 */
package platform.nordatix.com.businessentity.closet;

import java.io.Serializable;

public class FeedbackData implements Serializable {

    private String comments;
    private String rating_id;
    private ResponsesData responses;

    public String getComments() {
        return comments;
    }

    public String getRating_id() {
        return rating_id;
    }

    public ResponsesData getResponses() {
        return responses;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRating_id(String rating_id) {
        this.rating_id = rating_id;
    }

    public void setResponses(ResponsesData responseData) {
        this.responses = responseData;
    }

    /**
     * Maps the text rating to a number. "1", "2" and "3" give 1 to 3, and every other value gives
     * 4, including null, "4", "5" and " 1" with a space. Putting the constant first makes a null
     * rating_id fall through to 4 instead of throwing.
     */
    public int getRatingInteger() {
        if ("1".equals(rating_id)) {
            return 1;
        } else if ("2".equals(rating_id)) {
            return 2;
        } else if ("3".equals(rating_id)) {
            return 3;
        } else{
            return 4;
        }
    }

    @Override
    public String toString() {
        return "FeedbackData{" +
                "comments='" + comments + '\'' +
                ", rating_id='" + rating_id + '\'' +
                ", responses=" + responses +
                '}';
    }

    /**
     * Compares rating ids as strings, so "1" and "01" are unequal. The same holds for
     * getRatingInteger, which returns 1 and 4 for them. Uses instanceof, so a subclass instance
     * can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedbackData)) return false;

        FeedbackData that = (FeedbackData) o;


        if (getComments() != null ? !getComments().equals(that.getComments()) : that.getComments() != null)
            return false;
        if (getRating_id() != null ? !getRating_id().equals(that.getRating_id()) : that.getRating_id() != null)
            return false;
        return getResponses() != null ? getResponses().equals(that.getResponses()) : that.getResponses() == null;

    }

    /**
     * Starting from 0 makes the first step 31*0 add nothing, so the result matches the usual
     * pattern seeded with the comment's hash. It uses the same three fields as equals.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (getComments() != null ? getComments().hashCode() : 0);
        result = 31 * result + (getRating_id() != null ? getRating_id().hashCode() : 0);
        result = 31 * result + (getResponses() != null ? getResponses().hashCode() : 0);
        return result;
    }
}
