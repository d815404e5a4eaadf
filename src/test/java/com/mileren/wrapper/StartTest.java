package com.mileren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.mileren.wrapper.preference.Preferences_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.wrapper.ConfigStore;
import app.wrapper.ProjectResolver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void appStartsAndOpensThroughTheLauncherAlias() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    // The application keeps itself in a static field once created.
    assertSame(app, MainApplication.context);
    assertEquals("summer;winter", ConfigStore.getValue("wrapper_icon_names"));
    assertEquals("fr/fr/", ProjectResolver.getBasePath());

    PackageManager pm = app.getPackageManager();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> found = pm.queryIntentActivities(launch, 0);
    // Exactly one launcher entry may resolve, so the home screen shows one icon: alias
    // MainActivity_00, which targets MainActivity.
    assertEquals(1, found.size());
    assertEquals("com.mileren.wrapper.MainActivity_00", found.get(0).activityInfo.name);
    assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.targetActivity);

    launch.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    assertTrue(WrapperState.isRunning());
    controller.pause();
    // After pausing and five seconds of main-looper time, no delayed icon index has been stored.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(-1, Preferences_.getInstance_(app).getInt("wrapper_icon_delayed_index", -1));
  }
}
