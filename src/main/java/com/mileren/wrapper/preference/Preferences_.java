package com.mileren.wrapper.preference;

import android.content.Context;

/**
 * The one PreferenceStore of the application.
 */
public final class Preferences_ extends PreferenceStore {
  private static Preferences_ instance_;
  private final Context context_;

  private Preferences_(Context context) {
    super(context);
    context_ = context;
  }

  public static synchronized Preferences_ getInstance_(Context context) {
    Context application = context.getApplicationContext();
    if (instance_ == null || instance_.context_ != application) {
      instance_ = new Preferences_(application);
    }
    return instance_;
  }
}
