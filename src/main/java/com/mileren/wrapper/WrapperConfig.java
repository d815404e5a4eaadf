package com.mileren.wrapper;

import app.wrapper.ConfigStore;

/**
 * Identity of the wrapper, read from the packaged settings.
 */
public class WrapperConfig {

  public static int getProjectId() {
    return ConfigStore.getInt(ConfigStore.ProjectIdKey, 0);
  }

  public static String getContentId() {
    return ConfigStore.getValue(ConfigStore.ContentIdKey);
  }

  public static String getWorkflowVersion() {
    return ConfigStore.getValue(ConfigStore.WrapperWorkflowVersionKey);
  }
}
