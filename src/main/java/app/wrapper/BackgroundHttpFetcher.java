/*
 * Moves the inherited blocking HTTP GET onto a background executor thread, so fetch returns at
 * once and the listener is later called from that worker thread.
 */
package app.wrapper;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs #fetch on a background thread.
 */
public final class BackgroundHttpFetcher extends HttpFetcher {

    private Context context;

    private BackgroundHttpFetcher(Context context) {
        this.context = context;
        init();
    }

    /**
     * Each call builds a new fetcher; no instance is kept or shared.
     */
    public static BackgroundHttpFetcher getInstance(Context context) {
        return new BackgroundHttpFetcher(context);
    }

    private void init() {
    }

    @Override
    public void fetch() {
        // The task is queued with an empty id, zero delay and empty serial, so it runs as soon as
        // the executor allows. Any throwable from the superclass fetch goes to the default
        // uncaught-exception handler, so it still surfaces from the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundHttpFetcher.super.fetch();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });


    }

}
