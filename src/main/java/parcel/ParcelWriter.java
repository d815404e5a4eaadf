package parcel;

import android.os.Parcel;

/**
 * Writes an object as a size header followed by its fields, each an id, a size and the value, so
 * that a reader can skip the ids it doesn't know.
 */
public class ParcelWriter {

	/**
	 * Returns the position that finishHeader takes once the object is written.
	 */
	public static int beginHeader(Parcel parcel) {
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	/**
	 * Records how many bytes follow the header, so the reader knows where the object ends.
	 */
	public static void finishHeader(Parcel parcel, int position) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(position - 4);
		parcel.writeInt(end - position);
		parcel.setDataPosition(end);
	}

	private static int beginField(Parcel parcel, int id) {
		parcel.writeInt(id);
		return beginHeader(parcel);
	}

	/**
	 * A null value is written only when writeNull is set.
	 */
	public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
		if (value != null || writeNull) {
			int position = beginField(parcel, id);
			parcel.writeString(value);
			finishHeader(parcel, position);
		}
	}

	public static void writeInt(Parcel parcel, int id, int value) {
		int position = beginField(parcel, id);
		parcel.writeInt(value);
		finishHeader(parcel, position);
	}

	public static void writeLong(Parcel parcel, int id, long value) {
		int position = beginField(parcel, id);
		parcel.writeLong(value);
		finishHeader(parcel, position);
	}
}
