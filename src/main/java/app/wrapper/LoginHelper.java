/*
 * Answers a login request that arrives as an Intent extra by reporting it back to a Unity game as
 * cancelled. handleLoginIntent parses the JSON in the login_params extra, builds a reply holding
 * the app's signing-key hash, a cancelled flag and any callback_id, and hands its JSON text to
 * sendToUnity. sendToUnity reaches UnityPlayer through reflection, with no compile-time reference
 * to it. Failures at any step are swallowed and show only as a false result.
 */
package app.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginHelper 
{
	/**
	 * Returns the SHA-1 digest of the first signing certificate as hex, or an empty string if
	 * there are no signatures or any lookup fails.
	 */
	private static String computeKeyHash(Context context)
	{
		String hash = "";
        
        try 
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            
            Signature[] signatures = info.signatures;
            
            if(signatures.length > 0)
            {
        	    MessageDigest md = MessageDigest.getInstance("SHA");
        	    md.update(signatures[0].toByteArray());
        	    byte[] digest = md.digest();
                hash = StringCodec.toHex(digest);
            }
        } 
        catch (Exception ex) 
        {}
        
        return hash;
	}
	
	public static boolean handleLoginIntent(Context context, Intent data)
	{
		boolean handled = false;
		
        try
        {
            if(data != null && data.hasExtra("login_params")) 
	    	{
            	String loginParams = data.getStringExtra("login_params");
            	
        	    JSONObject jsonParams = new JSONObject(loginParams);
        	    
        	    Map<String, Object> params = new HashMap<String, Object>();
        	    params.put("key_hash", computeKeyHash(context));
        	    // The reply always reports cancellation; the incoming params are only read for
        	    // callback_id.
        	    params.put("cancelled", Boolean.TRUE);

    	        if (jsonParams.has("callback_id"))
    	            params.put("callback_id", jsonParams.get("callback_id").toString());
    	        
        	    handled = sendToUnity(new JSONObject(params).toString());
	    	}
        }
        catch (Exception ex)
        {}
        
        return handled;
	}
	
    /**
     * Returns true only when the class and method lookup and the invoke all complete; a missing
     * class or method, or an exception thrown by the call, gives false.
     */
    private static boolean sendToUnity(String params)
    {
        boolean sent = true;
 
        try 
        {
            Class<?> classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method methodUnitySendMessage = classUnityPlayer.getMethod("UnitySendMessage", 
                    new Class<?>[] { String.class, String.class, String.class });
            
            methodUnitySendMessage.invoke(classUnityPlayer, 
                    new Object[] {"UnityFacebookSDKPlugin", "OnLoginComplete", params} );
        }
        catch (Exception ex) 
        {
            sent = false;
        }
        
        return sent;
    }
}
