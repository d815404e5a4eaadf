/*
 * Lazily creates one shared NetworkUtils subclass tied to the application context. Three of the
 * inherited operations that block in sleep loops (routing, Wi-Fi enabling and unbinding) first
 * check that they run on a background thread and then delegate unchanged to the base
 * implementation.
 */
package app.wrapper;

import android.content.Context;

import com.mileren.wrapper.preference.PreferenceStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BackgroundNetworkUtils
    extends NetworkUtils
{

    private static BackgroundNetworkUtils instance_;
    private Context context_;

    private BackgroundNetworkUtils(Context context) {
        super();
        context_ = context;
    }

    /**
     * Built with the application context, so the shared instance outlives any activity passed in.
     * The view-change notifier is cleared while the instance is constructed and restored
     * afterwards.
     */
    public static BackgroundNetworkUtils getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BackgroundNetworkUtils(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    @Override
    public void routeRequest(String url, Context context, PreferenceStore storage, boolean forceRouting) {
        // checkBgThread fails when called from the UI thread; routing can sleep there for up to
        // ten seconds.
        BackgroundExecutor.checkBgThread();
        super.routeRequest(url, context, storage, forceRouting);
    }

    @Override
    public void enableWifi(Context context) {
        BackgroundExecutor.checkBgThread();
        super.enableWifi(context);
    }

    @Override
    public void unbindProcess(Context context) {
        BackgroundExecutor.checkBgThread();
        super.unbindProcess(context);
    }

    private void init_() {
    }

}
