package com.mileren.wrapper.parsor;

import android.content.Context;

import com.mileren.wrapper.preference.PreferenceStore;
import com.mileren.wrapper.preference.Preferences_;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON reply as Gson parses it; parse stores each value under prefix + key, and a nested
 * object's values under its key as their prefix.
 */
public class ConfigRecursiveParsor extends HashMap<String, Object> {
  private String prefix = "";

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void parse(Context context) {
    store(Preferences_.getInstance_(context), prefix, this);
  }

  private static void store(PreferenceStore preferences, String prefix, Map<?, ?> values) {
    for (Map.Entry<?, ?> entry : values.entrySet()) {
      String key = prefix + entry.getKey();
      if (entry.getValue() instanceof Map) {
        store(preferences, key, (Map<?, ?>) entry.getValue());
      } else {
        preferences.put(key, entry.getValue() == null ? null : String.valueOf(entry.getValue()));
      }
    }
  }
}
