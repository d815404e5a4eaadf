package com.mileren.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mileren.wrapper.preference.Preferences_;

import app.wrapper.LoginHelper;
import app.wrapper.PushNotifications;

public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PushNotifications.handleOpenIntent(this, Preferences_.getInstance_(this));
  }

  @Override
  protected void onResume() {
    super.onResume();
    WrapperState.running = true;
  }

  @Override
  protected void onPause() {
    WrapperState.running = false;
    super.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LoginHelper.handleLoginIntent(this, data);
  }
}
