package com.mileren.wrapper.action.ws;

import android.content.Context;

import com.mileren.wrapper.action.ws.httpStrategy.HttpPostStrategy_;
import com.mileren.wrapper.preference.Preferences_;

import org.androidannotations.api.UiThreadExecutor;

public final class CallWSToPreferenceGet_ extends CallWSToPreferenceGet {
  private Context context;
  /**
   * Never assigned here, so the strategy below is created with a null callback.
   */
  private Object callback;

  private CallWSToPreferenceGet_(Context context) {
    this.context = context;
    init_();
  }

  private void init_() {
    // Both the store and the HTTP strategy must exist before execute runs.
    preferences = Preferences_.getInstance_(context);
    httpStrategy = HttpPostStrategy_.create(context, this.callback);
  }

  public static CallWSToPreferenceGet_ getInstance_(Context context) {
    return new CallWSToPreferenceGet_(context);
  }

  @Override
  protected void deliverResult(final String result) {
    // Result delivery is posted to the UI thread with zero delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        CallWSToPreferenceGet_.super.deliverResult(result);
      }
    }, 0L);
  }
}
