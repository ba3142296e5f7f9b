/*
 * Converts a PacJobAttach to and from an Android Parcel, using Parceler's IdentityCollection so
 * that an instance written more than once through the same collection is read back as one object.
 * The Parcelable entry points, writeToParcel and CREATOR, each create a fresh collection and then
 * call the static write and read. Those static methods also accept a caller's collection. The wire
 * format is an int key followed by seven fields, or the bare key for a repeat; read must consume
 * exactly what write produced.
 */
package dev.ralvilin.api.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobAttach$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.PacJobAttach>
{

    /**
     * Set once in the constructor; getParcel returns it as is.
     */
    private dev.ralvilin.api.model.PacJobAttach pacJobAttach$$0;

    /**
     * Required static factory for Android's Parcelable mechanism; a new IdentityCollection per
     * call keeps keys local to one parcel.
     */
    public final static Parcelable.Creator<PacJobAttach$$Parcelable> CREATOR = new Creator<PacJobAttach$$Parcelable>() {
        @Override
        public dev.ralvilin.api.model.PacJobAttach$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new dev.ralvilin.api.model.PacJobAttach$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public dev.ralvilin.api.model.PacJobAttach$$Parcelable[] newArray(int size) {
            // Only allocates slots; the array elements are left null.
            return new dev.ralvilin.api.model.PacJobAttach$$Parcelable[size];
        }
    };

    public PacJobAttach$$Parcelable(dev.ralvilin.api.model.PacJobAttach pacJobAttach$$2) {
        pacJobAttach$$0 = pacJobAttach$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
        write(pacJobAttach$$0, parcel$$3, flags, new IdentityCollection());
    }

    public static void write(dev.ralvilin.api.model.PacJobAttach pacJobAttach$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identity$$1) {
        // -1 from getKey means this collection has not seen the instance yet.
        int identity$$0 = identity$$1 .getKey(pacJobAttach$$1);
        if (identity$$0 != -1) {
            // Already written: the key alone lets read return the object it built earlier instead
            // of a second copy.
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns and returns the instance's key, which read later uses to spot repeats.
            parcel$$1.writeInt(identity$$1 .put(pacJobAttach$$1));
            parcel$$1.writeString(pacJobAttach$$1.path);
            // The date goes through Java serialization, and a null date is written as null; read
            // casts the result back to java.util.Date.
            parcel$$1.writeSerializable(pacJobAttach$$1.createdDate);
            parcel$$1.writeString(pacJobAttach$$1.name);
            parcel$$1.writeInt(pacJobAttach$$1.zoneId);
            parcel$$1.writeInt(pacJobAttach$$1.pacId);
            parcel$$1.writeInt(pacJobAttach$$1.attachId);
            // Last field; read must stop after the same four ints in this order, or any value
            // written after this object would be misread.
            parcel$$1.writeInt(pacJobAttach$$1.type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ralvilin.api.model.PacJobAttach getParcel() {
        return pacJobAttach$$0;
    }

    public static dev.ralvilin.api.model.PacJobAttach read(android.os.Parcel parcel$$4, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$4.readInt();
        // Seen key: return the stored instance, but fail if the slot is still reserved, since that
        // object is not finished.
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ralvilin.api.model.PacJobAttach) identity$$2 .get(identity$$3));
        } else {
            // Reserving the slot and storing the empty object before its fields are read lets any
            // nested reference to this key resolve to it.
            int key$$0 = identity$$2 .reserve();
            dev.ralvilin.api.model.PacJobAttach pacJobAttach$$3 = new dev.ralvilin.api.model.PacJobAttach();
            identity$$2 .put(key$$0, pacJobAttach$$3);
            pacJobAttach$$3.path = parcel$$4.readString();
            pacJobAttach$$3.createdDate = ((java.util.Date) parcel$$4.readSerializable());
            pacJobAttach$$3.name = parcel$$4.readString();
            pacJobAttach$$3.zoneId = parcel$$4.readInt();
            pacJobAttach$$3.pacId = parcel$$4.readInt();
            pacJobAttach$$3.attachId = parcel$$4.readInt();
            pacJobAttach$$3.type = parcel$$4.readInt();
            dev.ralvilin.api.model.PacJobAttach pacJobAttach$$2 = pacJobAttach$$3;
            // Stores the completed object under the parcel's key, matching the key write assigned.
            identity$$2 .put(identity$$3, pacJobAttach$$2);
            return pacJobAttach$$2;
        }
    }

}
