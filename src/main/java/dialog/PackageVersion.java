/*
 * Value object for a package name and version that can be written to a Parcel. A long versionCode
 * of -1 makes getVersion fall back to the int legacy code. equals, hashCode and toString all use
 * getVersion, so objects with different raw fields but the same effective version compare equal.
 */
package dialog;

import android.os.Parcel;
import android.os.Parcelable;

import common.ObjectHelper;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

public class PackageVersion extends ParcelableBase {
	public static final Parcelable.Creator<PackageVersion> CREATOR = new PackageVersionCreator();
	private final String name;
	@Deprecated
	private final int legacyVersionCode;
	private final long versionCode;

	public PackageVersion(String name, int legacyVersion, long version) {
		this.name = name;
		this.legacyVersionCode = legacyVersion;
		this.versionCode = version;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PackageVersion)) {
			return false;
		}
		PackageVersion packageVersion = (PackageVersion) other;
		return ((getName() != null && getName().equals(packageVersion.getName()))
				|| (getName() == null && packageVersion.getName() == null))
				&& getVersion() == packageVersion.getVersion();
	}

	public String getName() {
		return this.name;
	}

	// A version code of -1 means the legacy int version applies
	public long getVersion() {
		return this.versionCode == -1 ? this.legacyVersionCode
				: this.versionCode;
	}

	@Override
	public int hashCode() {
		return ObjectHelper.hashOf(getName(), getVersion());
	}

	@Override
	public String toString() {
		return ObjectHelper.toStringHelper(this).add("name", getName())
				.add("version", getVersion()).toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written under ids 1 to 3 between beginHeader and finishHeader, which takes
		// back the position beginHeader returned; field 3 holds the effective version, not the raw
		// versionCode.
		int versionPosition = ParcelWriter.beginHeader(dest);
		ParcelWriter.writeString(dest, 1, getName(), false);
		ParcelWriter.writeInt(dest, 2, this.legacyVersionCode);
		ParcelWriter.writeLong(dest, 3, getVersion());
		ParcelWriter.finishHeader(dest, versionPosition);
	}
}
