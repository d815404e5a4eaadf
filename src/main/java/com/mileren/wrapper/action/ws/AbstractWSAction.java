package com.mileren.wrapper.action.ws;

import com.mileren.wrapper.action.Action;
import com.mileren.wrapper.preference.PreferenceStore;

import app.wrapper.ConfigStore;

/**
 * An action that calls the web service, whose endpoint the packaged settings give.
 */
public abstract class AbstractWSAction extends Action {
  PreferenceStore preferences;

  public String getUrl() {
    return ConfigStore.getValue(ConfigStore.WrapperWsUrlKey);
  }
}
