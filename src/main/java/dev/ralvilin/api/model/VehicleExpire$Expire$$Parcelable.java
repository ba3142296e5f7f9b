/*
 * Flattens a VehicleExpire.Expire into a Parcel and rebuilds it with the same identity scheme as
 * the VehicleExpire wrapper, whose write and read call this class's static write and read once for
 * each of the four expiry slots. Each record is an identity number followed by three booleans, the
 * date string and the day count, and read must take them in that same order.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VehicleExpire$Expire$$Parcelable implements Parcelable, ParcelWrapper<VehicleExpire.Expire> {

	private VehicleExpire.Expire expire$$0;

	public VehicleExpire$Expire$$Parcelable(VehicleExpire.Expire expire$$2) {
		expire$$0 = expire$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(expire$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(VehicleExpire.Expire expire$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
		int identity$$0 = identityCollection$$0.getKey(expire$$1);
		// -1 means not yet registered; any other value is the identity of an Expire already
		// written, so only that number goes out.
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
			return;
		}
		parcel$$1.writeInt(identityCollection$$0.put(expire$$1));
		// Booleans go out as ints, 1 for true and 0 for false; read treats only 1 as true, so any
		// other int comes back false.
		parcel$$1.writeInt(expire$$1.isShowAlert ? 1 : 0);
		parcel$$1.writeInt(expire$$1.isOver ? 1 : 0);
		parcel$$1.writeInt(expire$$1.isExpiredToday ? 1 : 0);
		parcel$$1.writeString(expire$$1.expireDate);
		parcel$$1.writeInt(expire$$1.dayDiff);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public VehicleExpire.Expire getParcel() {
		return expire$$0;
	}

	public static final Creator<VehicleExpire$Expire$$Parcelable> CREATOR = new Creator<VehicleExpire$Expire$$Parcelable>() {
		@Override
		public VehicleExpire$Expire$$Parcelable createFromParcel(Parcel parcel$$3) {
			return new VehicleExpire$Expire$$Parcelable(read(parcel$$3, new IdentityCollection()));
		}

		@Override
		public VehicleExpire$Expire$$Parcelable[] newArray(int size) {
			return new VehicleExpire$Expire$$Parcelable[size];
		}
	};

	public static VehicleExpire.Expire read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$4.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (VehicleExpire.Expire) identityCollection$$1.get(identity$$1);
		}
		int reservation$$0 = identityCollection$$1.reserve();
		// Registered under a reservation before its fields are read, as in the outer read; an
		// Expire's fields hold no nested objects, so no nested read here can refer back to it.
		VehicleExpire.Expire expire$$2 = new VehicleExpire.Expire();
		identityCollection$$1.put(reservation$$0, expire$$2);
		expire$$2.isShowAlert = parcel$$4.readInt() == 1;
		expire$$2.isOver = parcel$$4.readInt() == 1;
		expire$$2.isExpiredToday = parcel$$4.readInt() == 1;
		expire$$2.expireDate = parcel$$4.readString();
		// dayDiff passes through as a plain int, sign included, with no range check.
		expire$$2.dayDiff = parcel$$4.readInt();
		// Files the finished record under the parcel's identity, so a later reference, such as tax
		// pointing at the same Expire as insurance, resolves to this instance.
		identityCollection$$1.put(identity$$1, expire$$2);
		return expire$$2;
	}

}
