package com.mileren.wrapper.action.ws.httpStrategy;

import android.content.Context;

public final class HttpPostStrategy_ extends HttpPostStrategy {

  public static HttpPostStrategy_ create(Context context, Object callback) {
    return new HttpPostStrategy_();
  }
}
