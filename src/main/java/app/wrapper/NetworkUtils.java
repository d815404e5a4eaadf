/*
 * Routes the process's traffic over the cellular network when a caller or preference asks for it.
 * It also checks connectivity, switches mobile data or Wi-Fi on, and undoes the routing.
 * routeThroughMobileNetwork decides whether routing is needed, then requests a cellular network
 * whose callback binds the process when the network appears. It blocks, polling a volatile flag,
 * until the process is bound or the timeout ends. The static networkCallback keeps that request
 * until the next routing call or unbindProcessFromNetwork releases it.
 */
package app.wrapper;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.mileren.wrapper.preference.PreferenceNotFoundException;
import com.mileren.wrapper.preference.PreferenceStore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;

public class NetworkUtils {

    /**
     * Stays -1 until ConnectivityReceiver first runs. It is then 1 when any network is connected
     * and 0 otherwise.
     */
    public static int connectionState = -1;

    /**
     * Releases the cellular request from an earlier call first, so it stops holding its network.
     * Below API 23 the older setProcessDefaultNetwork path is used.
     */
    private static void requestMobileNetwork(final String url, final ConnectivityManager connectivityManager, Context context, int timeoutSeconds) {
        releaseMobileNetwork(connectivityManager);
        // In case we're using android >= 6, we need the new API
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			requestMobileNetworkApi21(url, connectivityManager, context, timeoutSeconds);
		else
			requestMobileNetworkApi23(url, connectivityManager, context, timeoutSeconds);
    }

	/**
	 * Written from the network callback thread and polled by the requesting thread.
	 */
	private static volatile boolean networkBound;

	/**
	 * The cellular request of the last routing call; it holds the network until the next routing
	 * call or until the process is unbound.
	 */
	private static volatile ConnectivityManager.NetworkCallback networkCallback;

	/**
	 * Clears the field after unregistering, so a later call does not unregister the same callback
	 * again.
	 */
	private static synchronized void releaseMobileNetwork(ConnectivityManager connectivityManager) {
		if (networkCallback != null)
			connectivityManager.unregisterNetworkCallback(networkCallback);
		networkCallback = null;
	}

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private static void requestMobileNetworkApi21(final String url, final ConnectivityManager connectivityManager, final Context context, final int timeoutSeconds) {
        // Only networks with cellular transport and internet capability satisfy the request.
        final NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        try {
			// Reset before registering, so a flag left true by an earlier call cannot end this
			// wait early.
			networkBound = false;
			ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
				public void onAvailable(Network network) {

					// Before API 23 the URL's host is resolved on the new network first. If
					// resolution fails, the process stays unbound and the flag stays false, so the
					// caller waits out its timeout.
					String urlHost = extractHost(url);
                    try {
                        network.getByName(urlHost);
                        ConnectivityManager.setProcessDefaultNetwork(network);
						networkBound = true;
                    } catch (UnknownHostException e) { }
                }
            };
			connectivityManager.requestNetwork(request, callback);
			networkCallback = callback;
			try {
				// wait up to timeoutSeconds for the network to be bound
				int waitCount = timeoutSeconds * 10;
				int k = 0;
				while (k < waitCount) {
					if (!networkBound)
						Thread.sleep(100);
					else
						break;
					k++;
				}
			} catch (InterruptedException e) { }
		} catch (Exception e) {}
    }

	@TargetApi(android.os.Build.VERSION_CODES.M)
	private static void requestMobileNetworkApi23(final String url, final ConnectivityManager connectivityManager, final Context context, final int timeoutSeconds) {
		final NetworkRequest request = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
				.build();
		try {
			networkBound = false;
			ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					// From API 23 the process is bound directly, without resolving the host first.
					connectivityManager.bindProcessToNetwork(network);
					networkBound = true;
				}
			};
			connectivityManager.requestNetwork(request, callback);
			networkCallback = callback;
			try {
				// wait up to timeoutSeconds for the network to be bound
				int waitCount = timeoutSeconds * 10;
				int k = 0;
				while (k < waitCount) {
					if (!networkBound)
						Thread.sleep(100);
					else
						break;
					k++;
				}
			} catch (InterruptedException e) { }
		} catch (Exception e) {}
	}

	/**
	 * Strip a URL of everything until the host name only
	 */
	public static String extractHost(String url) {
		String urlHost = url;
		int schemeIndex = urlHost.indexOf("://");
		if (schemeIndex > 0) {
			urlHost = urlHost.substring(schemeIndex + 3);
		}
		int portIndex = urlHost.indexOf(':');
		if (portIndex >= 0) {
			urlHost = urlHost.substring(0, portIndex);
		}
		int slashIndex = urlHost.indexOf('/');
		if (slashIndex >= 0) {
			urlHost = urlHost.substring(0, slashIndex);
		}
		int queryIndex = urlHost.indexOf('?');
		if (queryIndex >= 0) {
			urlHost = urlHost.substring(0, queryIndex);
		}
		return urlHost;
	}


	/**
	 * Returns FALSE in airplane mode or without a ready SIM. Otherwise it calls the hidden
	 * getMobileDataEnabled method by reflection, falling back to the "mobile_data" global setting
	 * when that method does not exist. Any other exception leaves null, which callers treat as an
	 * unknown state.
	 */
	public static Boolean isMobileDataEnabled (Context ctx) {
		Boolean enabled = null;
		try {
			ContentResolver contentResolver = ctx.getContentResolver();
			boolean isAirplaneModeOn = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
			TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			boolean hasSIMCard = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
			if (isAirplaneModeOn || !hasSIMCard) {
				enabled = Boolean.FALSE;
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				try {
					Method method;
					// Looks the method up on the manager's concrete runtime class.
					method = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
					method.setAccessible(true);
					enabled = (Boolean) method.invoke(connectivityManager);
				} catch (NoSuchMethodException e) {
					enabled = Settings.Global.getInt(contentResolver, "mobile_data", 0) != 0;
				}
			}
		} catch (Exception ex) {
		}
		return enabled;
	}
	

	public static boolean isWifiConnected (Context ctx) {

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// False when the device reports no Wi-Fi network info.
		return wifiInfo != null && wifiInfo.isConnected();
	}


	/**
	 * Acts only when forceRouting is set or the "WebServiceForceHipriNetwork" preference equals
	 * "true" ignoring case. A missing preference counts as not set. It also skips routing when the
	 * active network is already mobile or mobile data is known to be off. An unknown (null) data
	 * state still attempts routing. Every exception is swallowed.
	 */
	public static void routeThroughMobileNetwork(String url, Context context, PreferenceStore storage, boolean forceRouting, int timeoutSeconds) {
		try {
			String preference = "";
			try {
				preference = storage.getString("WebServiceForceHipriNetwork");
			} catch (PreferenceNotFoundException e) {
			}

			if (forceRouting || (preference != null && preference.equalsIgnoreCase("true"))) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// Already on cellular, so the process binding is left unchanged.
				if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return;
				} else {
					Boolean mobileDataEnabled = NetworkUtils.isMobileDataEnabled(context);
					if (mobileDataEnabled != null && !mobileDataEnabled) {
						return;
					}
					requestMobileNetwork(url, connectivityManager, context, timeoutSeconds);
				}
			}
		} catch (Exception ex) { }
	}


	/**
	 * Switches mobile data through the hidden setMobileDataEnabled method of the manager's
	 * mService object, found by reflection. When enabling, it polls once per second for up to
	 * timeoutSeconds. Disabling returns true as soon as the call succeeds. Any of the listed
	 * reflection or interrupt exceptions gives false. Synchronized, so concurrent toggles run one
	 * at a time.
	 */
	public synchronized static boolean toggleMobileData(Context context, boolean enabled, int timeoutSeconds) {
		boolean resultOk = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try{
				Method method;
				Field fconn = Class.forName(cm.getClass().getName()).getDeclaredField("mService");
				fconn.setAccessible(true);

				Object iConn = fconn.get(cm);

				method = Class.forName(iConn.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);
				method.setAccessible(true);
				method.invoke(iConn, enabled);


				if (enabled) {
					// poll once per second until mobile data is reported enabled
					int k = 0;
					while (k < timeoutSeconds) {
						// isMobileDataEnabled can return null: an unknown state is not yet enabled.
						if (!Boolean.TRUE.equals(NetworkUtils.isMobileDataEnabled(context)))
							Thread.sleep(1000);
						else
							break;
						k++;
					}
					// k reaches timeoutSeconds only when no check saw TRUE. With timeoutSeconds 0
					// the loop is skipped, and enabling returns false.
					if (k >= timeoutSeconds)
						return false;
				}
				resultOk = true;
		} catch(ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | InterruptedException | NoSuchFieldException e) { }
		return resultOk;
	}

	/**
	 * On each broadcast it receives, recomputes the static connectionState from all networks.
	 */
	public static class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnectionState(context);
		}

		private boolean updateConnectionState(Context context) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						// One connected network of any type sets the state to 1 and stops the
						// scan. No connected network, or no connectivity service, sets 0.
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							if (connectionState != 1) {
								connectionState = 1;
							}
							return true;
						}
					}
				}
			}
			connectionState = 0;
			return false;
		}
	}

	/**
	 * Same scan as the receiver, but it leaves connectionState untouched, and any exception gives
	 * false.
	 */
	public boolean isAnyNetworkConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							result = true;
							break;
						}
					}
				}
			}
		} catch (Exception ex) {}
		return result;
	}

	/**
	 * Turns Wi-Fi on, then waits in two phases of up to 100 checks of 100 ms each, about 10 s per
	 * phase. The first phase waits for the adapter to report enabled, the second for a connection.
	 * A timeout returns silently. Only an exception shows a short toast asking the user to enable
	 * Wi-Fi manually.
	 */
	public void enableWifi (Context context) {
		try {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			manager.setWifiEnabled(true);
			int k = 0;
			int k_max = 100;
			while (k<k_max && manager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {}
				k++;
			}

			k = 0;
			k_max = 100;
			while (k<k_max && !isWifiConnected(context)) {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {}
				k++;
			}
		} catch (Exception ex) {
			Toast.makeText(context, "Erreur d'activation wifi. Merci de l'activer manuellement.", Toast.LENGTH_SHORT).show();
		}
	}

	public void routeRequest(String url, Context context, PreferenceStore storage, boolean forceRouting) {
		// Uses a fixed 10-second wait for the cellular network to bind.
		NetworkUtils.routeThroughMobileNetwork(url, context, storage, forceRouting, 10);
	}

	public void unbindProcess(Context context) {
		NetworkUtils.unbindProcessFromNetwork(context);
	}

	/**
	 * Undoes the process binding made by routeThroughMobileNetwork, choosing the API that matches
	 * the one used to bind, and releases its cellular request.
	 */
	public static void unbindProcessFromNetwork(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			unbindProcessFromNetworkApi21(context);
		else
			unbindProcessFromNetworkApi23(context);
		// Also unregisters the callback and clears networkCallback, so the next routing call
		// starts with no request outstanding.
		releaseMobileNetwork((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void unbindProcessFromNetworkApi23(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing null clears the process binding, so traffic goes back to the default network.
		connectivityManager.bindProcessToNetwork(null);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void unbindProcessFromNetworkApi21(Context context) {
		// Passing null clears the process default network set before API 23.
		ConnectivityManager.setProcessDefaultNetwork(null);
	}
}
