/*
 * Looks up installed store and updater packages and returns null, rather than throwing, when they
 * are missing. findStorePackage checks storePackages in order and returns the first whose
 * versionName begins with four digits at least the given code. A versionName of "4.1.2" fails
 * parsing on "4.1." and is skipped, while "4017.3" passes for 4017.
 */
package store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppStoreChecker 
{
	public static String[] storePackages = new String[] { "com.orange.appshop", "com.orange.appshop.debug" };
	
	public static int minVersionCode = 4017;
	
	public static int cachedVersion;
	
	public static String getUpdatePackageName(Context context)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo("com.orange.update", PackageManager.GET_PERMISSIONS);
			
			return info.packageName;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public static String findStorePackage(Context context, int storeVersionCode)
	{
		for (String packageName : storePackages)
		{
			try
			{
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
				int versionCode = Integer.parseInt(info.versionName.substring(0, 4));
				
				if (versionCode >= storeVersionCode)
	        	{
					return info.packageName;
	        	}
			}
			catch (Exception e)
			{}
		}
		return null;
	}
}
