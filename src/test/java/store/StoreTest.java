package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Adds a package with only a name and a version name to Robolectric's package manager.
	 */
	private void install(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Test
	public void findStorePackagePicksTheFirstRecentEnough() {
		install("com.orange.appshop", "401");
		install("com.orange.appshop.debug", "4020.3");
		// "401" is below 4017 and "4020.3" lies between 4017 and 4021, so only the debug package
		// passes 4017 and neither passes 4021.
		assertEquals("com.orange.appshop.debug", AppStoreChecker.findStorePackage(context, 4017));
		assertNull(AppStoreChecker.findStorePackage(context, 4021));
		install("com.orange.appshop", "5000-beta");
		// "5000-beta" still counts as recent enough, and when both qualify the non-debug package
		// is chosen.
		assertEquals("com.orange.appshop", AppStoreChecker.findStorePackage(context, 4017));
	}

	@Test
	public void updatePackageOnlyWhenInstalled() {
		assertNull(AppStoreChecker.getUpdatePackageName(context));
		install("com.orange.update", "1.0");
		assertEquals("com.orange.update", AppStoreChecker.getUpdatePackageName(context));
	}

	@Test
	public void bezierArcControlPointsOfAQuarterCircle() {
		// 90 degrees over the chord (0,0)-(2,0): radius sqrt(2), control length 4/3 tan(22.5°)
		// times the radius along the 45° tangents, so k on each axis.
		BezierArc arc = new BezierArc(90, 0, 0, 2, 0);
		float k = (float) (4.0 / 3 * Math.tan(Math.PI / 8));
		assertEquals(k, arc.getFirstControl().x, 1e-4);
		assertEquals(k, arc.getFirstControl().y, 1e-4);
		assertEquals(2 - k, arc.getSecondControl().x, 1e-4);
		assertEquals(k, arc.getSecondControl().y, 1e-4);
		assertEquals(2, arc.getEnd().x, 0);
	}

	@Test
	public void bezierArcRefusesEqualEndsAndWideAngles() {
		// Equal endpoints and angles of 0.5 and 180 are refused, while 90 is accepted.
		assertThrows(IllegalArgumentException.class, () -> new BezierArc(90, 1, 1, 1, 1));
		assertThrows(IllegalArgumentException.class, () -> new BezierArc(0.5f, 0, 0, 1, 0));
		assertThrows(IllegalArgumentException.class, () -> new BezierArc(180, 0, 0, 1, 0));
	}
}
