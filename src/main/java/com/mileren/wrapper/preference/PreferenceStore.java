package com.mileren.wrapper.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences; every value is kept as text.
 */
public class PreferenceStore {
  private final SharedPreferences preferences;

  public PreferenceStore(Context context) {
    preferences = context.getSharedPreferences("wrapper", Context.MODE_PRIVATE);
  }

  public String getString(String key) throws PreferenceNotFoundException {
    if (!preferences.contains(key)) {
      throw new PreferenceNotFoundException(key);
    }
    return preferences.getString(key, null);
  }

  public String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    String value = preferences.getString(key, null);
    return value == null ? defaultValue : Integer.parseInt(value);
  }

  /**
   * A null value removes the key.
   */
  public void put(String key, String value) {
    if (value == null) {
      removeValue(key);
    } else {
      preferences.edit().putString(key, value).apply();
    }
    PreferenceObserver.notifyChanged(key, value);
  }

  public void put(String key, int value) {
    put(key, String.valueOf(value));
  }

  public void removeValue(String key) {
    preferences.edit().remove(key).apply();
  }
}
