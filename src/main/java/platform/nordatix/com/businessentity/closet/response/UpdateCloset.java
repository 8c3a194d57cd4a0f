/*
 * Holds the update_closet status string and an Error string as public fields.
 */
package platform.nordatix.com.businessentity.closet.response;

public class UpdateCloset {

    public String update_closet;

    public String getUpdateClosetStatus() {
        return update_closet;
    }
    public String Error;
}
