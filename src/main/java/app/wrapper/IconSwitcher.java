package app.wrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.mileren.wrapper.WrapperState;
import com.mileren.wrapper.preference.PreferenceObserver;
import com.mileren.wrapper.preference.PreferenceStore;
import com.mileren.wrapper.preference.Preferences_;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Switches the launcher icon by enabling one numbered activity alias and disabling the others,
 * deferred until the wrapper is not running.
 */
public class IconSwitcher {
  private static PreferenceStore preferences = null;
  private static Context context = null;
  private static ArrayList<String> iconNames = new ArrayList<>();

  private static void readBadgedSetting() {
    // Badging defaults to on; only the text "false", in any case, turns it off.
    String badge = preferences.getString("wrapper_use_badged_icon", "true");
    applyBadgedSetting(badge);
  }

  private static void readSelectedIcon() {
    String selected = preferences.getString("wrapper_selected_icon_name", null);
    applySelectedIcon(selected);
  }

  private static void applyBadgedSetting(String badge) {
    if (badge != null && badge.equalsIgnoreCase("false")) {
      // Index 99 marks the unbadged icon; count records how many variants exist.
      saveDelayedIcon(99, iconNames.size());
    } else {
      readSelectedIcon();
    }
  }

  private static void applySelectedIcon(String selected) {
    if (iconNames != null) {
      // Stored index is 1-based so 0 means none selected; an unknown name gives indexOf -1 + 1 =
      // 0, the default icon.
      saveDelayedIcon(selected != null ? (iconNames.indexOf(selected) + 1) : 0,  iconNames.size());
    }
  }

  public static void initialize(Context ctx) {
    try {
      preferences = Preferences_.getInstance_(ctx);
      context = ctx;
      // Icon names come as one ";"-separated config value.
      String[] icons = ConfigStore.getStringArray("wrapper_icon_names", ";");
      if (icons != null && icons.length > 0) {
        iconNames = new ArrayList<>(Arrays.asList(icons));
        readBadgedSetting();
        PreferenceObserver.register(new PreferenceObserver.PreferenceChangeListener() {
          @Override
          public void onPreferenceChanged(String key, String value) {
            try {
              switch (key) {
                case "wrapper_selected_icon_name":
                  applySelectedIcon(value);
                  break;
                case "wrapper_use_badged_icon":
                  applyBadgedSetting(value);
                  break;
              }
            } catch (Exception e) {/* */}
          }
        });
      } else {
        // With no variants, icon 99 is requested with count 0.
        saveDelayedIcon(99, 0);
      }
      IconSwitcher.applyDelayedIcon();
    } catch (Exception e) {
      // After a failure both are null, so later listener calls and the delayed task hit null and
      // do nothing useful.
      iconNames = null;
      preferences = null;
    }
  }

  private static void applyComponentState(PackageManager pm, int iconIndex, int delayedWrapperIconIndex, int delayedWrapperIconVarCount) {
    int newState = computeComponentState(iconIndex, delayedWrapperIconIndex, delayedWrapperIconVarCount);

    // Alias names are two-digit zero-padded, e.g. index 3 gives MainActivity_03 and 99 gives
    // MainActivity_99.
    String componentFQN = String.format("com.mileren.wrapper.MainActivity_%02d", iconIndex);
    try {
      ComponentName componentName = new ComponentName(context.getPackageName(), componentFQN);
      pm.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP | PackageManager.SYNCHRONOUS);
    } catch (Exception e) {/**/}
  }

  private static void saveDelayedIcon(int index, int count) {
    preferences.put("wrapper_icon_delayed_index", index);
    preferences.put("wrapper_icon_delayed_count", count);
  }

  /**
   * The base alias (0 when variants exist, 99 when none) stays at its manifest default when chosen
   * and is disabled otherwise; any other alias is enabled when chosen and reset to default
   * otherwise.
   */
  private static int computeComponentState(int iconIndex, int delayedWrapperIconIndex, int delayedWrapperIconVarCount) {
    int newState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    if (iconIndex == delayedWrapperIconIndex) {
      if ((delayedWrapperIconVarCount > 0 && iconIndex == 0) || (delayedWrapperIconVarCount == 0 && iconIndex == 99)) {
        newState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
      } else {
        newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
      }
    } else {
      if ((delayedWrapperIconVarCount > 0 && iconIndex == 0) || (delayedWrapperIconVarCount == 0 && iconIndex == 99)) {
        newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
      } else {
        newState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
      }
    }
    return newState;
  }

  public static void applyDelayedIcon() {
    // The Handler binds to the calling thread's looper, so initialize must run on a thread that
    // has one.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // If the wrapper is still running the pending change stays stored and is retried on a
        // later call.
        if (!WrapperState.isRunning()) {
          int delayedWrapperIconIndex = preferences.getInt("wrapper_icon_delayed_index", -1);
          int delayedWrapperIconVarCount = preferences.getInt("wrapper_icon_delayed_count", -1);

          if (delayedWrapperIconIndex >= 0 && delayedWrapperIconVarCount >= 0) {

            // Pending values are cleared before applying so a failure does not repeat the switch.
            preferences.removeValue("wrapper_icon_delayed_index");
            preferences.removeValue("wrapper_icon_delayed_count");

            PackageManager pm = context.getPackageManager();
            if (delayedWrapperIconVarCount > 0) {
              // Walks from count down to 0, then alias 99 last; e.g. count 2 touches 02, 01, 00,
              // 99.
              for (int iconIndex = delayedWrapperIconVarCount; iconIndex >= 0; iconIndex--) {
                applyComponentState(pm, iconIndex, delayedWrapperIconIndex, delayedWrapperIconVarCount);
              }
            }
            applyComponentState(pm, 99, delayedWrapperIconIndex, delayedWrapperIconVarCount);
          }
        }
      }
    }, 5000); // 5 sec
  }
}
