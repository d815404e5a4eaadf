package com.mileren.wrapper.action.ws.httpStrategy;

public class HttpWrapResponse {
  private final String body;
  private final int statusCode;

  public HttpWrapResponse(String body, int statusCode) {
    this.body = body;
    this.statusCode = statusCode;
  }

  public String getBody() {
    return body;
  }
}
