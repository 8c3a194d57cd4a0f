package com.garmevel.gbcloset.closet.objects.response;

/**
 * POJO class for Update Closet response.
 */
public class UpdateCloset {
    /**
     * There are no annotations, so these public field names must match the JSON keys exactly.
     */
    public String update_closet;
    public String Error;

    public String getUpdateClosetStatus() {
        return update_closet;
    }

}
