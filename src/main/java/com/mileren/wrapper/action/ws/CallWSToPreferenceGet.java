package com.mileren.wrapper.action.ws;

import android.content.Context;

import com.mileren.wrapper.WrapperConfig;
import com.mileren.wrapper.action.ParametreNotFoundException;
import com.mileren.wrapper.action.ws.httpStrategy.HttpPostStrategy;
import com.mileren.wrapper.parsor.ConfigRecursiveParsor;
import com.mileren.wrapper.util.WrapperInfo;
import com.google.gson.Gson;

import app.wrapper.UsernameTokenBuilder;

/**
 * Action that posts app and wrapper identity to a web service, then parses the JSON reply into
 * configuration.
 */
public class CallWSToPreferenceGet extends AbstractWSAction {
  HttpPostStrategy httpStrategy;

  @Override
  public boolean execute(Context context) throws Exception {
    try {
      int projectId = WrapperConfig.getProjectId();

      String requestPackageName = resolveParam("packageName", context.getPackageName());
      // Headers and params from a previous call are cleared first so they are not sent twice.
      httpStrategy.reset();
      // A fresh token is built per request rather than reused.
      httpStrategy.addHeader("x-wsse", UsernameTokenBuilder.buildUsernameToken());
      httpStrategy.addParam("packageName", requestPackageName);
      httpStrategy.addParam("wrapper-id-project", "" + projectId);
      httpStrategy.addParam("wrapper-id-content", "" + WrapperConfig.getContentId());
      httpStrategy.addParam("wrapper-version", "" + WrapperInfo.VersionWrapper);
      httpStrategy.addParam("workflow-version", "" + WrapperConfig.getWorkflowVersion());
      httpStrategy.addParam("game-version", "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

      String resultBodyString = httpStrategy.post(getUrl(), this).getBody();

      Gson gson = new Gson();
      ConfigRecursiveParsor config = gson.fromJson(resultBodyString, ConfigRecursiveParsor.class);
      // An empty prefix makes parsed config keys land at the top level.
      config.setPrefix("");
      config.parse(context);
      notifyResult(resultBodyString);
      return true;
    } catch (Exception exception) {
    }
    // Any failure, including a null or unparsable body, is swallowed and reported only as false,
    // with no result notified.
    return false;
  }

  @Override
  public String getUrl() {
    try {
      // A "url" action parameter overrides the default endpoint.
      return (String) getParameter("url");
    } catch (ParametreNotFoundException e) {
      return super.getUrl();
    }
  }
}
