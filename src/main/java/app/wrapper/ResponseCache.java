/*
 * Looks up cached HTTP responses by exact URL string. It returns a new HttpWrapResponse built from
 * the stored body and status code, or null when the URL has no entry.
 */
package app.wrapper;

import com.mileren.wrapper.action.ws.httpStrategy.HttpWrapResponse;

import java.util.HashMap;

/**
 * Cache of HTTP responses keyed by URL.
 */
public class ResponseCache {

    private static HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    public static HttpWrapResponse getResponse(String url) {
        CacheEntry entry = cache.get(url);
        if (entry == null)
            return null;
        return new HttpWrapResponse(entry.body, entry.statusCode);
    }

    private static class CacheEntry {
        private String body;
        private int statusCode;
    }
}
