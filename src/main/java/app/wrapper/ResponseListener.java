/*
 * Callback that receives a complete HTTP response body, as one string, from HttpFetcher.
 */
package app.wrapper;

public interface ResponseListener {
    public void onResponse(String responseBody);
}
