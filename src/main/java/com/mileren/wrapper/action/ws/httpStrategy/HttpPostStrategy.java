package com.mileren.wrapper.action.ws.httpStrategy;

import com.mileren.wrapper.action.Action;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a form-encoded POST with the headers and params added since the last reset.
 */
public class HttpPostStrategy {
  private final Map<String, String> headers = new LinkedHashMap<>();
  private final List<NameValuePair> params = new ArrayList<>();

  public void reset() {
    headers.clear();
    params.clear();
  }

  public void addHeader(String key, String value) {
    headers.put(key, value);
  }

  public void addParam(String key, String value) {
    params.add(new BasicNameValuePair(key, value));
  }

  public HttpWrapResponse post(String url, Action action) throws IOException {
    HttpPost request = new HttpPost(url);
    for (Map.Entry<String, String> header : headers.entrySet()) {
      request.addHeader(header.getKey(), header.getValue());
    }
    request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
    HttpResponse response = new DefaultHttpClient().execute(request);
    return new HttpWrapResponse(EntityUtils.toString(response.getEntity(), "UTF-8"),
        response.getStatusLine().getStatusCode());
  }
}
