/*
 * Result of a delete from the closet: an error text and a status text, the latter reached through
 * getDelete_closetStatus.
 */
package platform.nordatix.com.businessentity.closet.response;

public class DeleteFromCloset
{
    public String Error;
    public String delete_from_closet;

    public String getDelete_closetStatus()
    {
        return delete_from_closet;
    }

    public void setDelete_closetStatus(String delete_closetStatus)
    {
        this.delete_from_closet = delete_closetStatus;
    }

    public DeleteFromCloset()
    {
    }
}
