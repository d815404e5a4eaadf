package com.mileren.wrapper.action;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import app.wrapper.ResponseListener;

/**
 * A job run with the params that its caller hands in as a JSON object; its result goes to the
 * caller's listener.
 */
public abstract class Action {
  private Object params;
  private ResponseListener listener;

  public abstract boolean execute(Context context) throws Exception;

  public void setParams(String json) {
    params = new Gson().fromJson(json, Object.class);
  }

  public Object getParams() {
    return params;
  }

  public void setListener(ResponseListener listener) {
    this.listener = listener;
  }

  public Object getParameter(String name) throws ParametreNotFoundException {
    Map<?, ?> map = (Map<?, ?>) params;
    if (map == null || !map.containsKey(name)) {
      throw new ParametreNotFoundException(name);
    }
    return map.get(name);
  }

  public String resolveParam(String name, String defaultValue) {
    try {
      return String.valueOf(getParameter(name));
    } catch (ParametreNotFoundException e) {
      return defaultValue;
    }
  }

  protected void notifyResult(String result) {
    deliverResult(result);
  }

  protected void deliverResult(String result) {
    listener.onResponse(result);
  }
}
