/*
 * Records whether the app was opened from a push notification and reports open and purchase events
 * to AnalyticsTracker with the stored campaign and push id. handleOpenIntent saves the push extras
 * to the preference store, or clears them on an ordinary launch. trackBuyEvent later reads them
 * back. markRestart sets a one-shot flag so the next non-push launch keeps them. All three methods
 * swallow exceptions.
 */
package app.wrapper;

import android.app.Activity;

import com.mileren.wrapper.AnalyticsTracker;
import com.mileren.wrapper.preference.PreferenceStore;

/**
 * Responsible for push notifications management.
 */
public class PushNotifications {

    public static String SourceKey = "push_notif_source";
    public static String PushSourceValue = "push_notif_push";
    public static String UrlKey = "push_notif_url";
    public static String CampaignKey = "push_notif_campaign";
    public static String PushIdKey = "push_notif_push_id";
    public static String RestartApkKey = "push_notif_restart_apk";

    /**
     * Handles an incoming intent and tracks an open event.
     * <p/>
     * Returns true if opening intent is from a push notification.
     */
    public static boolean handleOpenIntent(Activity activity, PreferenceStore storage) {
        boolean isFromPush = false;
        try {
            // A launch counts as a push only when the source extra equals "push_notif_push"
            // exactly.
            String pushSource = activity.getIntent().getStringExtra(SourceKey);
            if (pushSource != null && pushSource.equals(PushSourceValue)) {
                isFromPush = true;
                String campaign = activity.getIntent().getStringExtra(CampaignKey);
                String pushId = activity.getIntent().getStringExtra(PushIdKey);

                storage.put(SourceKey, pushSource);
                storage.put(CampaignKey, campaign);
                storage.put(PushIdKey, pushId);
                // Logged as an "OpenApp"/"CLICK" event with the campaign and push id. Missing
                // extras are passed as null.
                AnalyticsTracker.getInstance().trackEvent("OpenApp", "CLICK", campaign, pushId, null);
            } else {
                // A flag set by markRestart means this launch continues the previous push session,
                // so the flag is consumed and the stored push data is kept. Without it, source,
                // campaign and push id are cleared, so later purchases are not credited to an old
                // push.
                String pushRestartIntent = storage.getString(RestartApkKey, null);
                if (pushRestartIntent == null) {
                    storage.put(SourceKey, null);
                    storage.put(CampaignKey, null);
                    storage.put(PushIdKey, null);
                } else {
                    storage.put(RestartApkKey, null);
                }
                // There's no push notification event, so don't update other params
            }
        } catch (Exception ex) {
        }
        return isFromPush;
    }

    /**
     * Tracks a purchase made after opening the app from a push notification.
     */
    public static void trackBuyEvent(PreferenceStore storage, String eventAction, String eventLabel) {
        try {
            String pushSource = storage.getString(SourceKey, null);
            // Only purchases made while the stored source is the push value are tracked. The last
            // argument is the action plus " | label" when a label is given, e.g. "buy | pack1".
            if (pushSource != null && pushSource.equals(PushSourceValue)) {
                String campaign = storage.getString(CampaignKey, null);
                String pushId = storage.getString(PushIdKey, null);

                storage.put(CampaignKey, campaign);
                storage.put(PushIdKey, pushId);
                AnalyticsTracker.getInstance().trackEvent("OpenApp", "BUY", campaign, pushId,
                        eventAction + (eventLabel == null ? "" : " | " + eventLabel));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Lets the next handleOpenIntent without push extras keep the stored push data, once.
     */
    public static void markRestart(PreferenceStore storage) {
        try {
            storage.put(RestartApkKey, "true");
        } catch (Exception ex) {
        }
    }

}
