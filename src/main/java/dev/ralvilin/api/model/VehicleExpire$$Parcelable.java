/*
 * Carries a VehicleExpire through an Android Parcel by flattening it and its four Expire records
 * into a fixed sequence of values. writeToParcel and CREATOR each start a fresh IdentityCollection
 * and hand off to the static write and read, which other wrappers can also call to share one
 * collection across a larger object graph. read must take values in exactly the order write emits
 * them: identity, insurance, act, payExpire, imei, tax.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VehicleExpire$$Parcelable implements Parcelable, ParcelWrapper<VehicleExpire> {

	private VehicleExpire vehicleExpire$$0;

	public VehicleExpire$$Parcelable(VehicleExpire vehicleExpire$$2) {
		vehicleExpire$$0 = vehicleExpire$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(vehicleExpire$$0, parcel$$0, flags, new IdentityCollection());
	}

	public static void write(VehicleExpire vehicleExpire$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
		// An object this collection already holds is written as its identity number alone, so a
		// VehicleExpire reached twice in one graph is stored once and read back as one instance.
		int identity$$0 = identityCollection$$0.getKey(vehicleExpire$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
			return;
		}
		parcel$$1.writeInt(identityCollection$$0.put(vehicleExpire$$1));
		// The Expire writes share this collection, so if act is the same object as insurance, act
		// is emitted as just an identity number.
		VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.insurance, parcel$$1, flags$$0, identityCollection$$0);
		VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.act, parcel$$1, flags$$0, identityCollection$$0);
		VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.payExpire, parcel$$1, flags$$0, identityCollection$$0);
		parcel$$1.writeString(vehicleExpire$$1.imei);
		VehicleExpire$Expire$$Parcelable.write(vehicleExpire$$1.tax, parcel$$1, flags$$0, identityCollection$$0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public VehicleExpire getParcel() {
		return vehicleExpire$$0;
	}

	public static final Parcelable.Creator<VehicleExpire$$Parcelable> CREATOR = new Parcelable.Creator<VehicleExpire$$Parcelable>() {
		@Override
		public VehicleExpire$$Parcelable createFromParcel(Parcel parcel$$3) {
			return new VehicleExpire$$Parcelable(read(parcel$$3, new IdentityCollection()));
		}

		@Override
		public VehicleExpire$$Parcelable[] newArray(int size) {
			return new VehicleExpire$$Parcelable[size];
		}
	};

	public static VehicleExpire read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$4.readInt();
		// A known identity resolves to the instance already built; one still marked reserved means
		// that object is mid-construction, which this path reports as an instance loop.
		if (identityCollection$$1.containsKey(identity$$1)) {
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (VehicleExpire) identityCollection$$1.get(identity$$1);
		}
		// The empty object is registered under a reservation before any field is read, so nested
		// reads that refer back to it get this same instance.
		int reservation$$0 = identityCollection$$1.reserve();
		VehicleExpire vehicleExpire$$3 = new VehicleExpire();
		identityCollection$$1.put(reservation$$0, vehicleExpire$$3);
		VehicleExpire.Expire expire$$1 = VehicleExpire$Expire$$Parcelable.read(parcel$$4, identityCollection$$1);
		vehicleExpire$$3.insurance = expire$$1;
		VehicleExpire.Expire expire$$3 = VehicleExpire$Expire$$Parcelable.read(parcel$$4, identityCollection$$1);
		vehicleExpire$$3.act = expire$$3;
		VehicleExpire.Expire expire$$5 = VehicleExpire$Expire$$Parcelable.read(parcel$$4, identityCollection$$1);
		vehicleExpire$$3.payExpire = expire$$5;
		vehicleExpire$$3.imei = parcel$$4.readString();
		VehicleExpire.Expire expire$$7 = VehicleExpire$Expire$$Parcelable.read(parcel$$4, identityCollection$$1);
		vehicleExpire$$3.tax = expire$$7;
		// Also files the finished object under the identity read from the parcel, which later
		// references in the stream resolve against.
		identityCollection$$1.put(identity$$1, vehicleExpire$$3);
		return vehicleExpire$$3;
	}

}
