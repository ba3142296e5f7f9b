/*
 * Wraps an ObjectLocation so it can pass through an Android Parcel using Parceler's identity
 * scheme. writeToParcel and CREATOR each start a fresh IdentityCollection and call the static
 * write or read. Other wrappers can also call those static methods to embed an ObjectLocation in
 * their own stream, sharing one collection.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "ClassWithoutLogger", "IfCanBeSwitch"})
public class ObjectLocation$$Parcelable
        implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.ObjectLocation> {

    public static final Parcelable.Creator<ObjectLocation$$Parcelable> CREATOR = new Parcelable.Creator<ObjectLocation$$Parcelable>() {
        @Override
        public ObjectLocation$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new ObjectLocation$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public ObjectLocation$$Parcelable[] newArray(int size) {
            return new ObjectLocation$$Parcelable[size];
        }
    };

    private dev.ralvilin.api.model.ObjectLocation objectLocation$$0;

    public ObjectLocation$$Parcelable(dev.ralvilin.api.model.ObjectLocation objectLocation$$2) {
        objectLocation$$0 = objectLocation$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(objectLocation$$0, parcel$$0, flags, new IdentityCollection());
    }

    // Emits the instance's existing identity key if it was already written in this stream, so a
    // shared instance costs one int. Otherwise it registers the instance, writes the new key, then
    // objectNumber and location, which is the order read expects.
    public static void write(dev.ralvilin.api.model.ObjectLocation objectLocation$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(objectLocation$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(objectLocation$$1));
            parcel$$1.writeString(objectLocation$$1.objectNumber);
            parcel$$1.writeString(objectLocation$$1.location);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ralvilin.api.model.ObjectLocation getParcel() {
        return objectLocation$$0;
    }

    public static dev.ralvilin.api.model.ObjectLocation read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int object$$0 = parcel$$2.readInt();
        dev.ralvilin.api.model.ObjectLocation objectLocation$$3;
        // A known key that is still only reserved points at an instance whose read has not
        // finished, a loop that cannot be resolved, so read throws. A finished instance is
        // returned as the same object.
        if (identityMap$$1.containsKey(object$$0)) {
            if (identityMap$$1.isReserved(object$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            objectLocation$$3 = (dev.ralvilin.api.model.ObjectLocation) identityMap$$1.get(object$$0);
        } else {
            // Reserving a slot before reading the strings marks this instance as in progress. It
            // is then stored under the stream's key, so later references to that key return this
            // object.
            int identity$$1 = identityMap$$1.reserve();
            objectLocation$$3 = new dev.ralvilin.api.model.ObjectLocation();
            identityMap$$1.put(identity$$1, objectLocation$$3);
            objectLocation$$3.objectNumber = parcel$$2.readString();
            objectLocation$$3.location = parcel$$2.readString();
            dev.ralvilin.api.model.ObjectLocation objectLocation$$2 = objectLocation$$3;
            identityMap$$1.put(object$$0, objectLocation$$3);
            return objectLocation$$2;
        }
        return objectLocation$$3;
    }
}
