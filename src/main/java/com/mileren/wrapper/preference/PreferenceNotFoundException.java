package com.mileren.wrapper.preference;

public class PreferenceNotFoundException extends Exception {
  public PreferenceNotFoundException(String key) {
    super(key);
  }
}
