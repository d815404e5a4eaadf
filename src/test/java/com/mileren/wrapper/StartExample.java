package com.mileren.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mileren.wrapper.preference.PreferenceStore;
import com.mileren.wrapper.preference.Preferences_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.wrapper.DensityUtils;
import app.wrapper.ProjectResolver;
import app.wrapper.PushNotifications;

/**
 * Starts the app as a phone would, with Robolectric as the phone, and prints what it did. Left out
 * of the normal test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

  @Test
  public void start() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    // Opens through alias MainActivity_00 as a push notification would, with source, campaign and
    // push id extras.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setComponent(new ComponentName(app, "com.mileren.wrapper.MainActivity_00"))
        .putExtra(PushNotifications.SourceKey, PushNotifications.PushSourceValue)
        .putExtra(PushNotifications.CampaignKey, "spring-sale")
        .putExtra(PushNotifications.PushIdKey, "push-42");
    // Runs the whole lifecycle, so work done on pause, stop and destroy also happens.
    Robolectric.buildActivity(MainActivity.class, launch).setup().pause().stop().destroy();
    // Advances the main looper six seconds, so tasks posted with delays run before anything is
    // printed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

    PreferenceStore preferences = Preferences_.getInstance_(app);
    System.out.println("project base path: " + ProjectResolver.getBasePath());
    System.out.println("density name: " + DensityUtils.getDensityName(app));
    for (String key : new String[] {PushNotifications.SourceKey, PushNotifications.CampaignKey, PushNotifications.PushIdKey}) {
      // Prints null for any push extra that was not stored.
      System.out.println(key + ": " + preferences.getString(key, null));
    }
    PackageManager pm = app.getPackageManager();
    for (String alias : new String[] {"00", "01", "02", "99"}) {
      ComponentName name = new ComponentName(app, "com.mileren.wrapper.MainActivity_" + alias);
      boolean enabled = pm.getActivityInfo(name, PackageManager.MATCH_DISABLED_COMPONENTS).isEnabled();
      int setting = pm.getComponentEnabledSetting(name);
      // Under COMPONENT_ENABLED_STATE_DEFAULT the manifest's enabled flag applies; any other
      // setting overrides it.
      System.out.println(name.getClassName() + ": " + (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ? enabled
          : setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED));
    }
  }
}
