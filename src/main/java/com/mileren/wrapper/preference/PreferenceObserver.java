package com.mileren.wrapper.preference;

import java.util.ArrayList;

/**
 * Tells each registered listener of every value put into the PreferenceStore.
 */
public class PreferenceObserver {
  private static final ArrayList<PreferenceChangeListener> listeners = new ArrayList<>();

  public interface PreferenceChangeListener {
    void onPreferenceChanged(String key, String value);
  }

  public static synchronized void register(PreferenceChangeListener listener) {
    listeners.add(listener);
  }

  static synchronized void notifyChanged(String key, String value) {
    for (PreferenceChangeListener listener : listeners) {
      listener.onPreferenceChanged(key, value);
    }
  }
}
