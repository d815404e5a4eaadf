package dialog;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

/**
 * Reads a PackageVersion field by id, skipping the ids it doesn't know.
 */
public class PackageVersionCreator implements Parcelable.Creator<PackageVersion> {

	@Override
	public PackageVersion createFromParcel(Parcel parcel) {
		String name = null;
		int legacyVersion = 0;
		long version = -1;
		int end = ParcelReader.readHeader(parcel);
		while (parcel.dataPosition() < end) {
			switch (ParcelReader.readFieldId(parcel)) {
				case 1:
					name = ParcelReader.readString(parcel);
					break;
				case 2:
					legacyVersion = ParcelReader.readInt(parcel);
					break;
				case 3:
					version = ParcelReader.readLong(parcel);
					break;
				default:
					ParcelReader.skipField(parcel);
			}
		}
		return new PackageVersion(name, legacyVersion, version);
	}

	@Override
	public PackageVersion[] newArray(int size) {
		return new PackageVersion[size];
	}
}
