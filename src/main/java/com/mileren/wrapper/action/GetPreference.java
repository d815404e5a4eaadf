package com.mileren.wrapper.action;

import android.content.Context;

import com.mileren.wrapper.preference.PreferenceStore;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * Action that reads one stored preference named by the "pref" parameter and reports its value as
 * the result.
 */
public class GetPreference extends Action {

  PreferenceStore preferences;

  @Override
  public boolean execute(Context context) throws Exception {
    LinkedTreeMap params = (LinkedTreeMap) getParams();

    Object value = params.get("pref");

    ArrayList<String> keys = new ArrayList<String>();

    // "pref" may be a single key or a list of keys; any other type leaves the list empty and the
    // result null.
    if (value instanceof String) {
      keys.add((String) value);
    } else if (value instanceof ArrayList) {
      keys = (ArrayList<String>) value;
    }

    String result = null;

    // only the first requested key is read
    for (String key : keys) {
      // A missing key yields the literal text "[null]", not a Java null.
      result = preferences.getString(key, "[null]");
      break;
    }

    notifyResult(result);
    return true;
  }
}
