package com.mileren.wrapper.action;

import android.content.Context;

import com.mileren.wrapper.preference.Preferences_;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass that wires in the preference store and moves result delivery onto the UI thread.
 */
public final class GetPreference_ extends GetPreference {
  private Context context;

  private GetPreference_(Context context) {
    this.context = context;
    init_();
  }

  private void init_() {
    preferences = Preferences_.getInstance_(context);
  }

  public static GetPreference_ getInstance_(Context context) {
    return new GetPreference_(context);
  }

  @Override
  protected void deliverResult(final String result) {
    // Delivery is queued on the UI thread with no delay, so callers see the result after execute
    // returns.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GetPreference_.super.deliverResult(result);
      }
    }, 0L);
  }
}
