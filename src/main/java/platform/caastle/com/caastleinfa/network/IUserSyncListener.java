package platform.caastle.com.caastleinfa.network;

/**
 * Listener notified after the user data has been synced.
 */
public interface IUserSyncListener {
    /**
     * @param args :
     *             JSON object representing the user authenticated details rendered as a string
     *             String representing status of user authenticated/logged out from cloud
     */
    void onUserDataSynced(Object... args);

}
