/*
 * Performs a blocking HTTP GET with a new client on every call and passes the whole response body,
 * as one string, to the public listener. setUrl must run before addHeader or fetch, since both use
 * the request it creates. listener must be set before the response arrives.
 */
package app.wrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes HTTP GET requests and passes the response body to the listener.
 */
public class HttpFetcher {

    public ResponseListener listener;

    private HttpGet request;

    public void fetch() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);

            // Each line is re-joined with the platform line separator. A body without a final
            // newline gains one, and "\r\n" endings become the local separator.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line;
            String lineSep = System.getProperty("line.separator");
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + lineSep);
                }
            } finally {
                reader.close();
            }
            final String result = sb.toString();

            // The listener runs on the calling thread. On an IOException nothing is delivered and
            // the listener is not called at all.
            listener.onResponse(result);
        } catch (IOException e) {

        }
    }

    public void addHeader(String key, String value) {
        request.addHeader(key, value);
    }

    public void setUrl(String url) {
        // Each call replaces the request and drops any headers added earlier, so headers must be
        // added after the URL is set.
        request = new HttpGet(url);
    }

}
