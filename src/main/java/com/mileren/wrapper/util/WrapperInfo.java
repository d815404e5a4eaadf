package com.mileren.wrapper.util;

import app.wrapper.ConfigStore;

public class WrapperInfo {
  public static String VersionWrapper = ConfigStore.getValue(ConfigStore.WrapperVersionKey);
}
