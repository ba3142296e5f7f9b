/*
 * Carries a PacJobList through an Android Parcel, writing its job list, more-data flag, total,
 * success and error in a fixed order and reading them back in that same order. Each PacJob is
 * handed to PacJob$$Parcelable's static write and read with the same IdentityCollection, so a job
 * that appears twice is stored once and comes back as one shared instance. writeToParcel and
 * createFromParcel each start a new collection.
 */
package dev.ralvilin.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import dev.ralvilin.api.model.PacJob;
import dev.ralvilin.api.model.PacJob$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobList$$Parcelable implements Parcelable, ParcelWrapper<PacJobList> {

	private PacJobList pacJobList$$0;

	public PacJobList$$Parcelable(PacJobList pacJobList$$2) {
		pacJobList$$0 = pacJobList$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(pacJobList$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(PacJobList pacJobList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
		int identity$$0 = identityCollection$$0.getKey(pacJobList$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
			return;
		}
		parcel$$1.writeInt(identityCollection$$0.put(pacJobList$$1));
		// A null list is written as count -1 while an empty list writes 0; read keeps the two
		// apart, giving null for -1 and an empty ArrayList for 0.
		if (pacJobList$$1.data == null) {
			parcel$$1.writeInt(-1);
		} else {
			// Count first, then each job's record; for two jobs the stream holds 2 followed by
			// both records, and read uses the count to know how many to pull.
			parcel$$1.writeInt(pacJobList$$1.data.size());
			for (PacJob pacJob$$0 : pacJobList$$1.data) {
				PacJob$$Parcelable.write(pacJob$$0, parcel$$1, flags$$0, identityCollection$$0);
			}
		}
		parcel$$1.writeInt(pacJobList$$1.hasMoreData ? 1 : 0);
		// dataTotal goes out as a long and must be read back with readLong, or every value after
		// it would be misaligned.
		parcel$$1.writeLong(pacJobList$$1.dataTotal);
		// The boxed success has three states: -1 for null, or 1 followed by 1 or 0 for true or
		// false, so it takes one or two ints.
		if (pacJobList$$1.success == null) {
			parcel$$1.writeInt(-1);
		} else {
			parcel$$1.writeInt(1);
			parcel$$1.writeInt(pacJobList$$1.success ? 1 : 0);
		}
		parcel$$1.writeString(pacJobList$$1.error);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public PacJobList getParcel() {
		return pacJobList$$0;
	}

	public static final Parcelable.Creator<PacJobList$$Parcelable> CREATOR = new Parcelable.Creator<PacJobList$$Parcelable>() {
		@Override
		public PacJobList$$Parcelable createFromParcel(Parcel parcel$$3) {
			return new PacJobList$$Parcelable(read(parcel$$3, new IdentityCollection()));
		}

		@Override
		public PacJobList$$Parcelable[] newArray(int size) {
			return new PacJobList$$Parcelable[size];
		}
	};

	public static PacJobList read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$4.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PacJobList) identityCollection$$1.get(identity$$1);
		}
		int reservation$$0 = identityCollection$$1.reserve();
		PacJobList pacJobList$$3 = new PacJobList();
		identityCollection$$1.put(reservation$$0, pacJobList$$3);
		ArrayList<PacJob> list$$0 = null;
		int int$$0 = parcel$$4.readInt();
		if (int$$0 >= 0) {
			// The list is presized from the count; a negative count skips this block and leaves
			// data null.
			list$$0 = new ArrayList<PacJob>(int$$0);
			for(int count$$0 = 0; count$$0 < int$$0; count$$0++) {
				PacJob pacJob$$4 = PacJob$$Parcelable.read(parcel$$4, identityCollection$$1);
				list$$0.add(pacJob$$4);
			}
		}
		pacJobList$$3.data = list$$0;
		pacJobList$$3.hasMoreData = parcel$$4.readInt() == 1;
		pacJobList$$3.dataTotal = parcel$$4.readLong();
		Boolean boolean$$0 = null;
		int int$$1 = parcel$$4.readInt();
		// A negative marker leaves success null without reading a second int; any other marker
		// means the value follows.
		if (int$$1 >= 0) {
			boolean$$0 = parcel$$4.readInt() == 1;
		}
		pacJobList$$3.success = boolean$$0;
		pacJobList$$3.error = parcel$$4.readString();
		// Files the finished list under the parcel's identity for later references in the same
		// stream.
		identityCollection$$1.put(identity$$1, pacJobList$$3);
		return pacJobList$$3;
	}

}
