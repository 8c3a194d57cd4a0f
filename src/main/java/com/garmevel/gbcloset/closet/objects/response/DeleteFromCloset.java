/*
 * Holds two public string fields; getDelete_closetStatus and setDelete_closetStatus read and write
 * delete_from_closet, while Error has no accessors.
 */
package com.garmevel.gbcloset.closet.objects.response;

public class DeleteFromCloset {

    public String delete_from_closet;

    public String Error;


    public String getDelete_closetStatus() {
        return delete_from_closet;
    }

    public void setDelete_closetStatus(String delete_from_closet) {
        this.delete_from_closet = delete_from_closet;
    }

}
