/*
 * Abstract base that gives response types one shared status field with a getter and setter.
 */
package com.garmevel.gbcloset.common.network;

public abstract class ResponseObject {
    private com.garmevel.gbcloset.common.objects.response.Status status;

    /**
     * @return Status
     */
    public com.garmevel.gbcloset.common.objects.response.Status getStatus() {
        return status;
    }

    public void setStatus(com.garmevel.gbcloset.common.objects.response.Status status) {
        this.status = status;
    }

}
