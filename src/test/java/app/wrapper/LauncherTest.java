package app.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.mileren.wrapper.MainActivity;
import com.mileren.wrapper.preference.PreferenceStore;
import com.mileren.wrapper.preference.Preferences_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceStore preferences = Preferences_.getInstance_(context);
    private final PackageManager pm = context.getPackageManager();

    private int aliasState(String number) {
        return pm.getComponentEnabledSetting(new ComponentName(context, "com.mileren.wrapper.MainActivity_" + number));
    }

    private void passIconDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private ActivityController<MainActivity> open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(context, MainActivity.class)).create();
    }

    @Test
    public void chosenIconNameSwitchesTheAlias() {
        preferences.put("wrapper_selected_icon_name", "winter");
        passIconDelay();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("02"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("00"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, aliasState("01"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, aliasState("99"));
    }

    @Test
    public void badgeOffEnablesTheUnbadgedAlias() {
        preferences.put("wrapper_use_badged_icon", "FALSE");
        passIconDelay();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("99"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("00"));
    }

    @Test
    public void runningWrapperLeavesTheIconChangePending() {
        ActivityController<MainActivity> running = open(new Intent()).start().resume();
        preferences.put("wrapper_selected_icon_name", "summer");
        passIconDelay();
        running.pause();
        assertEquals(1, preferences.getInt("wrapper_icon_delayed_index", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, aliasState("01"));
    }

    @Test
    public void pushOpenIsStoredAndTracked() {
        PushNotifications.trackBuyEvent(preferences, "coins", "pack");
        assertTrue(logs("AnalyticsTracker").isEmpty());
        open(new Intent().putExtra(PushNotifications.SourceKey, PushNotifications.PushSourceValue)
                .putExtra(PushNotifications.CampaignKey, "spring").putExtra(PushNotifications.PushIdKey, "p1"));
        assertEquals("spring", preferences.getString(PushNotifications.CampaignKey, null));
        assertEquals("p1", preferences.getString(PushNotifications.PushIdKey, null));
        PushNotifications.trackBuyEvent(preferences, "coins", "pack");
        List<String> events = logs("AnalyticsTracker");
        assertEquals("OpenApp|CLICK|spring|p1|null", events.get(0));
        assertEquals("OpenApp|BUY|spring|p1|coins | pack", events.get(1));
    }

    @Test
    public void plainOpenClearsPushValuesUnlessRestarted() {
        preferences.put(PushNotifications.SourceKey, PushNotifications.PushSourceValue);
        preferences.put(PushNotifications.CampaignKey, "spring");
        PushNotifications.markRestart(preferences);
        open(new Intent());
        assertEquals("spring", preferences.getString(PushNotifications.CampaignKey, null));
        assertNull(preferences.getString(PushNotifications.RestartApkKey, null));
        open(new Intent());
        assertNull(preferences.getString(PushNotifications.CampaignKey, null));
        assertNull(preferences.getString(PushNotifications.SourceKey, null));
    }

    @Test
    public void loginResultReachesUnity() throws Exception {
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        byte[] certificate = {1, 2, 3, 4};
        info.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(pm).installPackage(info);
        Activity activity = open(new Intent()).get();
        Intent request = new Intent("login");
        activity.startActivityForResult(request, 3);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("login_params", "{\"callback_id\":\"cb7\"}"));

        String[] message = logs("UnityPlayer").get(0).split("\\|", 3);
        assertEquals("UnityFacebookSDKPlugin", message[0]);
        assertEquals("OnLoginComplete", message[1]);
        JSONObject params = new JSONObject(message[2]);
        assertEquals(StringCodec.toHex(MessageDigest.getInstance("SHA").digest(certificate)), params.getString("key_hash"));
        assertTrue(params.getBoolean("cancelled"));
        assertEquals("cb7", params.getString("callback_id"));
    }

    @Test
    public void loginWithoutJsonParamsIsNotHandled() {
        assertFalse(LoginHelper.handleLoginIntent(context, new Intent()));
        assertFalse(LoginHelper.handleLoginIntent(context, new Intent().putExtra("login_params", "not json")));
        assertTrue(logs("UnityPlayer").isEmpty());
    }
}
