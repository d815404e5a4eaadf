package com.mileren.wrapper;

import android.content.Context;

/**
 * The wrapper is running while MainActivity is resumed.
 */
public class WrapperState {
  static boolean running;

  public static Context getContext() {
    return MainApplication.context;
  }

  public static boolean isRunning() {
    return running;
  }
}
