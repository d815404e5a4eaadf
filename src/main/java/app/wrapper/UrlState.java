/*
 * Keeps the current URL in a static field set through setCurrentUrl. The constructors and reset
 * have empty bodies and store nothing.
 */
package app.wrapper;

public class UrlState {
    public static String currentUrl;
    public UrlState(String currentUrl) {
        this(null, currentUrl);
    }


    public UrlState(String lastUrl, String currentUrl) {

    }

    public void reset() {

    }

    public static void setCurrentUrl(String currentUrl) {
        UrlState.currentUrl = currentUrl;
    }
}
