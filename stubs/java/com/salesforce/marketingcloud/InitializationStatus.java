// Stand-in for the Salesforce Marketing Cloud SDK's InitializationStatus: the outcome handed to
// MarketingCloudSdk.InitializationListener.
package com.salesforce.marketingcloud;

public class InitializationStatus {

    public enum Status {
        SUCCESS, COMPLETED_WITH_DEGRADED_FUNCTIONALITY, FAILED
    }

    private final Status status;

    public InitializationStatus(Status status) {
        this.status = status;
    }

    public Status status() {
        return status;
    }

    public boolean isUsable() {
        return status != Status.FAILED;
    }

    /**
     * Google Play services status code; 0 (success) in this stand-in.
     */
    public int playServicesStatus() {
        return 0;
    }

    /**
     * The error met while updating the SSL provider, or null.
     */
    public Throwable sslProviderEnablementError() {
        return null;
    }

    @Override
    public String toString() {
        return "InitializationStatus{" + status + "}";
    }
}
