/*
 * Converts a LastPark to and from an Android Parcel, using Parceler's IdentityCollection to keep
 * track of which instances have already been written or read. writeToParcel and CREATOR each start
 * a fresh collection and hand off to the static write and read. Other wrappers can call those
 * static methods with a shared collection. write emits an int key and then eight fields, or only
 * the key when the instance was already written; read consumes that same sequence in the same
 * order.
 */
package dev.ralvilin.api.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LastPark$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.LastPark>
{

    /**
     * The wrapped model, assigned only by the constructor; getParcel hands back this same
     * reference.
     */
    private dev.ralvilin.api.model.LastPark lastPark$$0;

    /**
     * Android looks up this static CREATOR to rebuild the wrapper. Each createFromParcel call
     * starts a new IdentityCollection, so keys never carry over between separate parcels.
     */
    public final static Parcelable.Creator<LastPark$$Parcelable> CREATOR = new Creator<LastPark$$Parcelable>() {
        @Override
        public dev.ralvilin.api.model.LastPark$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new dev.ralvilin.api.model.LastPark$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public dev.ralvilin.api.model.LastPark$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            return new dev.ralvilin.api.model.LastPark$$Parcelable[size];
        }
    };

    public LastPark$$Parcelable(dev.ralvilin.api.model.LastPark lastPark$$2) {
        lastPark$$0 = lastPark$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
        write(lastPark$$0, parcel$$3, flags, new IdentityCollection());
    }

    public static void write(dev.ralvilin.api.model.LastPark lastPark$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identity$$1) {
        // getKey yields -1 for an instance not yet written through this collection; any other
        // value is the key it received on its first write.
        int identity$$0 = identity$$1 .getKey(lastPark$$1);
        if (identity$$0 != -1) {
            // Repeat instance: only the key goes into the parcel. For example, writing one
            // LastPark twice with the same collection emits key k plus eight fields, then k alone,
            // and read returns the first object for the second k.
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identity$$1 .put(lastPark$$1));
            // Parcel stores no field names, so this order must match read exactly; swapping two
            // writes shifts every later value.
            parcel$$1.writeString(lastPark$$1.parkType);
            parcel$$1.writeLong(lastPark$$1.timeDiff);
            parcel$$1.writeString(lastPark$$1.first_time);
            parcel$$1.writeString(lastPark$$1.last_time);
            parcel$$1.writeString(lastPark$$1.imei);
            parcel$$1.writeString(lastPark$$1.time);
            parcel$$1.writeString(lastPark$$1.latlng);
            parcel$$1.writeString(lastPark$$1.timeDuration);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public dev.ralvilin.api.model.LastPark getParcel() {
        return lastPark$$0;
    }

    public static dev.ralvilin.api.model.LastPark read(android.os.Parcel parcel$$4, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$4.readInt();
        // A key already in the collection resolves to the earlier instance, unless its slot is
        // still only reserved, which signals a construction cycle.
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ralvilin.api.model.LastPark) identity$$2 .get(identity$$3));
        } else {
            // The empty instance is stored under the reserved slot before any field is read, so a
            // nested reference to the same key would resolve to this object.
            int key$$0 = identity$$2 .reserve();
            dev.ralvilin.api.model.LastPark lastPark$$3 = new dev.ralvilin.api.model.LastPark();
            identity$$2 .put(key$$0, lastPark$$3);
            lastPark$$3.parkType = parcel$$4.readString();
            lastPark$$3.timeDiff = parcel$$4.readLong();
            lastPark$$3.first_time = parcel$$4.readString();
            lastPark$$3.last_time = parcel$$4.readString();
            lastPark$$3.imei = parcel$$4.readString();
            lastPark$$3.time = parcel$$4.readString();
            lastPark$$3.latlng = parcel$$4.readString();
            lastPark$$3.timeDuration = parcel$$4.readString();
            dev.ralvilin.api.model.LastPark lastPark$$2 = lastPark$$3;
            // Registers the finished object under the key taken from the parcel, mirroring the key
            // write assigned.
            identity$$2 .put(identity$$3, lastPark$$2);
            return lastPark$$2;
        }
    }

}
