package com.mileren.wrapper;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: each event is written to the
 * Android log under the tag "AnalyticsTracker".
 */
public class AnalyticsTracker {
  private static final AnalyticsTracker instance = new AnalyticsTracker();

  public static AnalyticsTracker getInstance() {
    return instance;
  }

  public void trackEvent(String category, String action, String label, String pushId, String value) {
    Log.i("AnalyticsTracker", category + "|" + action + "|" + label + "|" + pushId + "|" + value);
  }
}
