/*
 * Converts a PacJobOptionValue to and from an Android Parcel, using Parceler's IdentityCollection
 * to map each distinct instance to an int key. writeToParcel and CREATOR are the Parcelable entry
 * points, and each starts its own collection before calling the static write and read. Callers
 * that already have a collection can call those static methods directly. write emits the key
 * followed by ten fields: five ints, three strings and two dates carried by Java serialization. If
 * the instance was already written, only the key is emitted, and read consumes the same values in
 * the same order.
 */
package dev.ralvilin.api.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOptionValue$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.PacJobOptionValue>
{

    /**
     * Holds the model passed to the constructor; getParcel returns this same reference.
     */
    private dev.ralvilin.api.model.PacJobOptionValue pacJobOptionValue$$0;

    /**
     * Static factory that Android needs to rebuild the wrapper. Each createFromParcel call starts
     * with an empty IdentityCollection, so keys from one parcel are never matched against another.
     */
    public final static Parcelable.Creator<PacJobOptionValue$$Parcelable> CREATOR = new Creator<PacJobOptionValue$$Parcelable>() {
        @Override
        public dev.ralvilin.api.model.PacJobOptionValue$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new dev.ralvilin.api.model.PacJobOptionValue$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public dev.ralvilin.api.model.PacJobOptionValue$$Parcelable[] newArray(int size) {
            // Allocates the array only; the elements stay null.
            return new dev.ralvilin.api.model.PacJobOptionValue$$Parcelable[size];
        }
    };

    public PacJobOptionValue$$Parcelable(dev.ralvilin.api.model.PacJobOptionValue pacJobOptionValue$$2) {
        pacJobOptionValue$$0 = pacJobOptionValue$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
        write(pacJobOptionValue$$0, parcel$$3, flags, new IdentityCollection());
    }

    public static void write(dev.ralvilin.api.model.PacJobOptionValue pacJobOptionValue$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identity$$1) {
        // getKey returns -1 when this collection has not yet seen the instance.
        int identity$$0 = identity$$1 .getKey(pacJobOptionValue$$1);
        if (identity$$0 != -1) {
            // Repeat instance: only its existing key is written, so read hands back the
            // first-built object instead of a duplicate.
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns the key that is written first; read compares it against keys it has
            // already seen.
            parcel$$1.writeInt(identity$$1 .put(pacJobOptionValue$$1));
            parcel$$1.writeInt(pacJobOptionValue$$1.ref);
            // Serialized as a java.util.Date, which read casts back to; a null date stays null.
            parcel$$1.writeSerializable(pacJobOptionValue$$1.createdDate);
            parcel$$1.writeString(pacJobOptionValue$$1.updatedBy);
            parcel$$1.writeString(pacJobOptionValue$$1.createdBy);
            parcel$$1.writeString(pacJobOptionValue$$1.optionValue);
            parcel$$1.writeInt(pacJobOptionValue$$1.zoneId);
            parcel$$1.writeInt(pacJobOptionValue$$1.pacId);
            parcel$$1.writeInt(pacJobOptionValue$$1.optionId);
            parcel$$1.writeInt(pacJobOptionValue$$1.id);
            // The final field, written after the four trailing ints, so read must take the ints in
            // this order before the second date.
            parcel$$1.writeSerializable(pacJobOptionValue$$1.updatedDate);
        }
    }

    @Override
    public int describeContents() {
        // Zero tells Android the contents include no file descriptors.
        return 0;
    }

    @Override
    public dev.ralvilin.api.model.PacJobOptionValue getParcel() {
        return pacJobOptionValue$$0;
    }

    public static dev.ralvilin.api.model.PacJobOptionValue read(android.os.Parcel parcel$$4, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$4.readInt();
        // A key already present refers to an option value decoded earlier in this parcel.
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                // A key that is present but only reserved belongs to an object still under
                // construction, so read throws instead of returning it.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ralvilin.api.model.PacJobOptionValue) identity$$2 .get(identity$$3));
        } else {
            // The slot is reserved and the empty object stored there before field reads begin, so
            // a nested reference to this key would resolve to it.
            int key$$0 = identity$$2 .reserve();
            dev.ralvilin.api.model.PacJobOptionValue pacJobOptionValue$$3 = new dev.ralvilin.api.model.PacJobOptionValue();
            identity$$2 .put(key$$0, pacJobOptionValue$$3);
            // Each read below consumes exactly the type write produced at the same position;
            // reading ref as anything other than an int would misalign everything that follows.
            pacJobOptionValue$$3.ref = parcel$$4.readInt();
            pacJobOptionValue$$3.createdDate = ((java.util.Date) parcel$$4.readSerializable());
            pacJobOptionValue$$3.updatedBy = parcel$$4.readString();
            pacJobOptionValue$$3.createdBy = parcel$$4.readString();
            pacJobOptionValue$$3.optionValue = parcel$$4.readString();
            pacJobOptionValue$$3.zoneId = parcel$$4.readInt();
            pacJobOptionValue$$3.pacId = parcel$$4.readInt();
            pacJobOptionValue$$3.optionId = parcel$$4.readInt();
            pacJobOptionValue$$3.id = parcel$$4.readInt();
            // The second date comes last, mirroring write; the cast assumes the serialized value
            // is a java.util.Date.
            pacJobOptionValue$$3.updatedDate = ((java.util.Date) parcel$$4.readSerializable());
            dev.ralvilin.api.model.PacJobOptionValue pacJobOptionValue$$2 = pacJobOptionValue$$3;
            // Records the finished object under the parcel's key, so later repeats of that key in
            // the same parcel return it.
            identity$$2 .put(identity$$3, pacJobOptionValue$$2);
            return pacJobOptionValue$$2;
        }
    }

}
