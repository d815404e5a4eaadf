package parcel;

import android.os.Parcel;

/**
 * Reads what ParcelWriter wrote.
 */
public class ParcelReader {

	/**
	 * Returns the position where the object ends.
	 */
	public static int readHeader(Parcel parcel) {
		int size = parcel.readInt();
		return parcel.dataPosition() + size;
	}

	public static int readFieldId(Parcel parcel) {
		return parcel.readInt();
	}

	public static String readString(Parcel parcel) {
		readHeader(parcel);
		return parcel.readString();
	}

	public static int readInt(Parcel parcel) {
		readHeader(parcel);
		return parcel.readInt();
	}

	public static long readLong(Parcel parcel) {
		readHeader(parcel);
		return parcel.readLong();
	}

	public static void skipField(Parcel parcel) {
		parcel.setDataPosition(readHeader(parcel));
	}
}
