package com.mileren.wrapper;

import android.app.Application;
import android.content.Context;

import app.wrapper.IconSwitcher;
import app.wrapper.ProjectResolver;
import app.wrapper.ResourceDecryptor;
import app.wrapper.RuleTable;

public class MainApplication extends Application {
  public static Context context;

  @Override
  public void onCreate() {
    super.onCreate();
    context = this;
    ResourceDecryptor.initKeys(this);
    RuleTable.load(this);
    ProjectResolver.loadProjects();
    IconSwitcher.initialize(this);
  }
}
