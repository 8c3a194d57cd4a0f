// Stand-in backend (stubs/backend): replaces the app's HTTP API for tests and the start command.
// Seed and per-user data of the app family (AppEndpoints): the versions kept for the upgrade check,
// the user's in-app notifications and the app-review prompt.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AppData {
    /** Versions below it must upgrade (force_upgrade). */
    public int minimumVersion;
    /** The newest version; versions below it are reminded (remind_upgrade). */
    public int latestVersion;
    public String upgradeTitle;
    public String upgradeMessage;
    /** Hours between two upgrade reminders. */
    public int remindIntervalHours = 24;
    /** Days after a "later" answer before the review prompt is due again. */
    public int ratingRemindDays = 30;

    /** One user's app data. */
    public static final class Account {
        /** Notification groups in the app's form (groupId, groupTypeId, messages, params, isAcknowledged). */
        public List<JsonObject> notifications = new ArrayList<>();
        /** When the review prompt is due; null: not due (not asked, or answered yes or no). */
        public String ratingDueAt;
        /** The prompt's answers (userAction, userActivity, appVersion, appType, createdAt), oldest first. */
        public List<JsonObject> ratingAnswers = new ArrayList<>();
    }
}
