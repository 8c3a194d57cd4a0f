package com.garmevel.gbcloset.common.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.remoteconfig.FirebaseRemoteConfigWrapper;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customized push broadcast receiver.
 *
 */
public class GBPushBroadcastReceiver extends BroadcastReceiver {
    /**
     * Intent that is broadcasted when push notification is received.
     */
    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";

    /**
     * Intent that is broadcasted when push notification is opened.
     */
    public static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";

    /**
     * Intent that is broadcasted when push notification is to be dismissed.
     */
    public static final String ACTION_PUSH_DELETE = "com.parse.push.intent.DELETE";

    /**
     * Key for getting push data from intent bundle.
     */
    public static final String KEY_PUSH_DATA = "com.parse.Data";

    public static final String PROPERTY_PUSH_ICON = "com.parse.push.notification_icon";

    protected static final int SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT = 38;

	private GBLogger LOG = new GBLogger(getClass());

	public static final String ACTION_DEVICE_REBOOT = "android.intent.action.BOOT_COMPLETED";

	private AlarmManager alarmManager;
	
	private PendingIntent alarmIntent;
	
	private static Context mContext;

    /**
     * Display name of the app.
     */
    private static String displayName;

    /**
     * Lock for synchronizing the application name access.
     */
    private static final Object lock = new Object();

    /**
     * Icon id of the app.
     */
    private static int iconId = 0;

	private int mNotificationCount;

    /**
     * Lock for synchronizing the icon id access.
     */
    private static final Object iconIdLock = new Object();

    /**
     * Method that receives push notification from parse.
     *
     */
    protected void onPushReceive(final Context context, final Intent intent) {
        if (!Preference.getInstance(context).showPushNotifications()) {
            // Do nothing if app does not have permission to show notifications
            return;
        }

        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                handlePush(context, intent);
            }
        });
        background.start();

    }

    /**
     * Returns the {@link Notification} object used to display a notification when a push is received.
     */
    protected Notification getNotification(Context context, Intent intent) {
        JSONObject pushData = getPushData(intent);
        if (pushData == null || (!pushData.has("alert") && !pushData.has("title"))) {
            return null;
        }

        String title = pushData.optString("title", getDisplayName(context));
        String alert = pushData.optString("alert", "Notification received.");
        String tickerText = String.format(Locale.getDefault(), "%s: %s", title, alert);
        Bundle extras = intent.getExtras();

        //
        // Generate unique action Ids that MAY allow splitting the pending intent
        // by extras.
        //
        Random random = new Random();
        int openRequestCode = random.nextInt();
        int deleteRequestCode = random.nextInt();

        final String packageName = context.getPackageName();

        Intent openIntent = new Intent(context, SplashPageActivity.class);
        if (extras != null) {
            openIntent.putExtras(extras);
        }
        openIntent.setPackage(packageName);

        Intent deleteIntent = new Intent(context, SplashPageActivity.class);
        if (extras != null) {
            deleteIntent.putExtras(extras);
        }
        deleteIntent.setPackage(packageName);

        PendingIntent pOpenIntent = PendingIntent.getActivity(context, openRequestCode, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pDeleteIntent =
                        PendingIntent.getActivity(context, deleteRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT); // DELETE

        NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, context.getResources().getString(R.string.notification_default_channel));
        builder.setContentTitle(title).setColor(ContextCompat.getColor(context, R.color.purple)).setContentText(alert).setTicker(tickerText)
                        .setSmallIcon(getSmallIconId(context, intent)).setLargeIcon(null).setContentIntent(pOpenIntent).setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);

        if ((alert != null) && (alert.length() > SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT)) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
        }

        //
        // Use banner image if available.
        //
        String droidNumberStr = pushData.optString("banner-url", null);
        if (droidNumberStr != null && droidNumberStr.length() > 0) {
            Bitmap image = getDrawableFromUrl(context, droidNumberStr);
            if (image != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
            }
        }

        return builder.build();
    }

    private Bitmap getDrawableFromUrl(Context context, String URL) {
        Bitmap bmpImage;
        HttpURLConnection connection = null;
        try {
            URL imageURL = new URL(URL);

            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageURL.openConnection());
            connection.setDoOutput(false);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            try {
                bmpImage = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            if (bmpImage == null) {
                return null;
            }
        } catch (Exception e) {
            LOG.debug("getDrawableFromUrl()--->" + "Some exception occured", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        float density = context.getResources().getDisplayMetrics().density;

        int originalWidth = bmpImage.getWidth();
        int originalHeight = bmpImage.getHeight();

        //
        // Scale the drawable based on density.
        //
        int newWidth = density < 1.0f ? (int) (originalWidth * density) : (int) (originalWidth + originalWidth * (density - 1.0f));
        int newHeight = density < 1.0f ? (int) (originalHeight * density) : (int) (originalHeight + (density - 1.0f) * originalHeight);

        return Bitmap.createScaledBitmap(bmpImage, newWidth, newHeight, true);
    }

    /**
     * Returns the resource id of the smallIcon that will be used on the Notification when a push is received. By default, this will use the small icon
     * specified in the application metadata, and will default to the application icon if none is provided.
     */
    protected int getLegacySmallIconId(Context context, Intent intent) {
        int result = 0;
        Bundle metaData = getApplicationMetadata(context);
        if (metaData != null) {
            result = metaData.getInt(PROPERTY_PUSH_ICON);
        }
        if (result == 0) {
            result = getIconId(context);
        }
        return result;
    }

    protected void handlePush(Context context, Intent intent) {
        String dataStr = intent.getStringExtra(KEY_PUSH_DATA);
        if (dataStr == null) {
            return;
        }
        JSONObject pushData = null;
        try {
            pushData = new JSONObject(dataStr);
        } catch (JSONException e) {
            // Invalid push data, no action is broadcast.
        }


        String action = null;
        if (pushData != null) {
            action = pushData.optString("action", null);
        }
        if (action != null) {
            Bundle originalExtras = intent.getExtras();
            Intent broadcastIntent = new Intent();

            if (originalExtras != null) {
                broadcastIntent.putExtras(originalExtras);
            }

            broadcastIntent.setAction(action);
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);
        }
        Notification notification = getNotification(context, intent);
        if (null != notification) {
            GBNotificationManager.getInstance().showNotification(context, notification);
        }
    }

    /**
     * Get displayName of the app.
     */
    public static String getDisplayName(Context context) {
        synchronized (lock) {
            if (displayName == null) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                displayName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            }
        }
        return displayName;
    }

    protected int getSmallIconId(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.notification_icon;
        } else {
            return getLegacySmallIconId(context, intent);
        }
    }

    /**
     * Gets the push data from a {@link Intent}.
     *
     * @param intent
     *                   The push {@link Intent}.
     *
     * @return JSONObject The push data object.
     */
    private JSONObject getPushData(Intent intent) {
        try {
            return new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Gets the {@link PackageManager} for this context.
     *
     * @return The {@link PackageManager} for this context.
     */
    private static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * Get an {@link ApplicationInfo} object for the current context.
     *
     * @param flags
     *              Additional option flags to modify the data returned. Use 0 or {@link PackageManager#GET_META_DATA}, for example.
     */
    private static ApplicationInfo getApplicationInfo(Context context, int flags) {
        try {
            return getPackageManager(context).getApplicationInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            // This should never happen. It reflects a misconfiguration of the package and manifest.
        }
        return null;
    }

    /**
     * Get application metadata.
     *
     */
    public static Bundle getApplicationMetadata(Context context) {
        ApplicationInfo info = getApplicationInfo(context, PackageManager.GET_META_DATA);
        if (info != null) {
            return info.metaData;
        } else {
            return null;
        }
    }

    /**
     * Get icon id of the app.
     */
    public static int getIconId(Context context) {
        synchronized (iconIdLock) {
            if (iconId == 0) {
                if (context != null && context.getApplicationInfo() != null) {
                    iconId = context.getApplicationInfo().icon;
                }

            }
        }
        return iconId;
    }

    /**
     * Get {@link Activity} to be started.
     *
     */
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return null;
        }
        String className = launchIntent.getComponent().getClassName();
        try {
            // noinspection unchecked
            return (Class<? extends Activity>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }


    protected void onPushOpen(Context context, Intent intent){
        String action = null;
        try {
            JSONObject jsonObject = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            action = jsonObject.optString("uri", null);
        } catch (JSONException e) {
        }

        Class<? extends Activity> cls = getActivity(context, intent);

        //
        // Directly open url if available.
        //
        Intent activityIntent;
        if (action != null) {
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            activityIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            activityIntent = new Intent(context, cls);
        }
        if (intent.getExtras() != null) {
            activityIntent.putExtras(intent.getExtras());
        }
        //
        // Handle how intent is to be started.
        //
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivities(context, cls, activityIntent);
        } else {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        }
    }

    /**
     * Start activities specified, making sure that the back stack will be filled out correctly.
     *
     */
    public static void startActivities(Context context, Class<? extends Activity> cls, Intent activityIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(activityIntent);
        stackBuilder.startActivities();
    }

    /**
     * Callback for when a push notification is dismissed.
     *
     */
    protected void onPushDismiss(Context context, Intent intent) {
        // callback
    }

    /**
     * The override of {@link BroadcastReceiver#onReceive} which receives all the intents that {@code GBPushBroadcastReceiver} subscribes for by
     * default.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case ACTION_PUSH_OPEN:
                onPushOpen(context, intent);
                break;
            case ACTION_PUSH_RECEIVE:
                onPushReceive(context, intent);
                break;
            case ACTION_DEVICE_REBOOT:
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (alarmIntent == null) {
                    Intent attendanceIntent = new Intent(context, GBPushBroadcastReceiver.class);
                    attendanceIntent.setAction("Attendance");
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmIntent = PendingIntent.getBroadcast(context, 0, attendanceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    calendar.set(Calendar.MINUTE, 00);
                    calendar.set(Calendar.AM_PM, Calendar.PM);
                    ComponentName receiver = new ComponentName(context, GBPushBroadcastReceiver.class);
                    PackageManager pm = context.getPackageManager();
                    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                    LOG.debug("Alarm set after boot completed");
                }
                break;
            case "Attendance":
                if (FirebaseRemoteConfigWrapper.isAppInstallTrackingEnabled()) {
                    GBGoogleAnalytics.pushCustomEventNonInteractive("Installation Status","Installation Status","sysAppInstalled","Yes",null,null);
                }
            default:
                break;
        }
    }

}
