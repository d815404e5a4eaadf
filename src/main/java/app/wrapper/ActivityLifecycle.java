/*
 * Holds two static started and stopped flags, both false at class load, and five lifecycle hooks
 * whose bodies are empty, so calling any of them changes no state.
 */
package app.wrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityLifecycle {

    private static AtomicBoolean started = new AtomicBoolean(false);
    private static AtomicBoolean stopped = new AtomicBoolean(false);

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }
}
