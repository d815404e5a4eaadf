package app.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mileren.wrapper.preference.Preferences_;
import com.sun.net.httpserver.HttpServer;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);

    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    public interface MobileDataSwitch {
        void setMobileDataEnabled(boolean enabled);
    }

    private static void runInBackground(Runnable job) throws Exception {
        BlockingQueue<Object> done = new ArrayBlockingQueue<>(1);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                job.run();
                done.add(this);
            }
        });
        assertTrue(done.poll(15, TimeUnit.SECONDS) != null);
    }

    @Test
    public void extractHostStripsSchemePortPathAndQuery() {
        assertEquals("example.org", NetworkUtils.extractHost("https://example.org:8443/a/b?q=1"));
        assertEquals("example.org", NetworkUtils.extractHost("example.org/a:b"));
        assertEquals("example.org", NetworkUtils.extractHost("http://example.org?q=1"));
    }

    @Test
    public void connectionStateFollowsTheNetworks() {
        shadowConnectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertTrue(new NetworkUtils().isAnyNetworkConnected(context));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NetworkUtils.connectionState);

        shadowConnectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        shadowConnectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        assertFalse(NetworkUtils.isWifiConnected(context));
        assertFalse(new NetworkUtils().isAnyNetworkConnected(context));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, NetworkUtils.connectionState);
    }

    @Test
    public void forcedRoutingBindsTheProcessToCellular() throws Exception {
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
        shadowConnectivity.setActiveNetworkInfo(wifi);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        BackgroundNetworkUtils utils = BackgroundNetworkUtils.getInstance_(context);
        Network cellular = ShadowNetwork.newInstance(7);
        Thread available = new Thread(() -> {
            while (shadowConnectivity.getNetworkCallbacks().isEmpty()) {
                Thread.onSpinWait();
            }
            for (ConnectivityManager.NetworkCallback callback : shadowConnectivity.getNetworkCallbacks()) {
                callback.onAvailable(cellular);
            }
        });
        available.start();
        runInBackground(() -> utils.routeRequest("https://example.org/", context, Preferences_.getInstance_(context), true));
        assertEquals(cellular, connectivity.getBoundNetworkForProcess());
        NetworkUtils.routeThroughMobileNetwork("https://example.org/", context, Preferences_.getInstance_(context), true, 1);
        assertEquals(1, shadowConnectivity.getNetworkCallbacks().size());
        runInBackground(() -> utils.unbindProcess(context));
        assertNull(connectivity.getBoundNetworkForProcess());
        assertTrue(shadowConnectivity.getNetworkCallbacks().isEmpty());
        try {
            utils.routeRequest("https://example.org/", context, Preferences_.getInstance_(context), true);
            throw new AssertionError("routed on the main thread");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void mobileDataStateAndWifiSwitch() throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(Boolean.FALSE, NetworkUtils.isMobileDataEnabled(context));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // SDK 35 has no readable mobile-data switch: the state is unknown, and can't be toggled.
        assertNull(NetworkUtils.isMobileDataEnabled(context));
        assertFalse(NetworkUtils.toggleMobileData(context, true, 1));
        // A switch that can be set while its state can't be read: enabling waits out the timeout.
        ReflectionHelpers.setField(connectivity, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConnectivityManager.class, MobileDataSwitch.class}, (proxy, method, args) -> null));
        assertFalse(NetworkUtils.toggleMobileData(context, true, 1));
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(Boolean.FALSE, NetworkUtils.isMobileDataEnabled(context));

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowConnectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        runInBackground(() -> BackgroundNetworkUtils.getInstance_(context).enableWifi(context));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void fetchersHandTheBodyToTheListener() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("hello".getBytes());
            }
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
            BlockingQueue<String> bodies = new ArrayBlockingQueue<>(2);
            BlockingQueue<Thread> threads = new ArrayBlockingQueue<>(2);
            for (HttpFetcher fetcher : new HttpFetcher[] {new HttpFetcher(), BackgroundHttpFetcher.getInstance(context)}) {
                fetcher.setUrl(url);
                fetcher.listener = body -> {
                    threads.add(Thread.currentThread());
                    bodies.add(body);
                };
                fetcher.fetch();
                assertEquals("hello" + System.lineSeparator(), bodies.poll(10, TimeUnit.SECONDS));
            }
            assertEquals(Thread.currentThread(), threads.poll());
            assertNotSame(Thread.currentThread(), threads.poll());
        } finally {
            server.stop(0);
        }
    }
}
