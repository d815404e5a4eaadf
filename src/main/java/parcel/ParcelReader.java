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
		int end = readHeader(parcel);
		String value = parcel.readString();
		parcel.setDataPosition(end);
		return value;
	}

	public static int readInt(Parcel parcel) {
		int end = readHeader(parcel);
		int value = parcel.readInt();
		parcel.setDataPosition(end);
		return value;
	}

	public static long readLong(Parcel parcel) {
		int end = readHeader(parcel);
		long value = parcel.readLong();
		parcel.setDataPosition(end);
		return value;
	}

	public static void skipField(Parcel parcel) {
		parcel.setDataPosition(readHeader(parcel));
	}
}
