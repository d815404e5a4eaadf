package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import parcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	private static PackageVersion throughParcel(PackageVersion version) {
		Parcel parcel = Parcel.obtain();
		version.writeToParcel(parcel, 0);
		// Rewind before reading, or the read would start after the written data.
		parcel.setDataPosition(0);
		return PackageVersion.CREATOR.createFromParcel(parcel);
	}

	@Test
	public void dialogShowsAndForwardsCancel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new Dialog(activity);
		List<DialogInterface> cancelled = new ArrayList<>();
		// The fragment is shown through a transaction, so the dialog appears only after the main
		// looper runs.
		CancellableDialogFragment.create(dialog, cancelled::add).show(activity.getFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(dialog), cancelled);
	}

	@Test
	public void nullDialogIsRefused() {
		NullPointerException refused = assertThrows(NullPointerException.class, () -> CancellableDialogFragment.create(null, null));
		assertEquals("Cannot display null dialog", refused.getMessage());
	}

	@Test
	public void packageVersionTravelsThroughAParcel() {
		// 3000000012 does not fit in an int, so it travels as a long beside the int 12.
		PackageVersion version = new PackageVersion("com.example.game", 12, 3000000012L);
		PackageVersion read = throughParcel(version);
		assertNotSame(version, read);
		assertEquals(version, read);
		assertEquals(version.hashCode(), read.hashCode());
		assertEquals("PackageVersion{name=com.example.game, version=3000000012}", read.toString());
		// When the long version is -1, getVersion gives the int instead: 12.
		assertEquals(12, throughParcel(new PackageVersion("legacy", 12, -1)).getVersion());
	}

	@Test
	public void unknownParcelFieldsAreSkipped() {
		Parcel parcel = Parcel.obtain();
		int position = ParcelWriter.beginHeader(parcel);
		// Field 9 is unknown to the reader and is skipped; the int version is never written and
		// reads as 0.
		ParcelWriter.writeString(parcel, 9, "from a newer writer", true);
		ParcelWriter.writeString(parcel, 1, "name", false);
		ParcelWriter.writeLong(parcel, 3, 5);
		ParcelWriter.finishHeader(parcel, position);
		// A value after the header block must still be read next, so the reader has to stop
		// exactly at the block's end.
		parcel.writeInt(77);
		parcel.setDataPosition(0);
		assertEquals(new PackageVersion("name", 0, 5), PackageVersion.CREATOR.createFromParcel(parcel));
		assertEquals(77, parcel.readInt());
	}
}
