/*
 * Converts a PacJobCustomer to and from an Android Parcel, with Parceler's IdentityCollection
 * tracking instances so that shared references survive the round trip. writeToParcel and CREATOR
 * are the Parcelable entry points; each builds a new collection and delegates to the static write
 * and read. Other callers can pass their own collection to those static methods. write produces an
 * int key and then nine fields, mixing seven strings with the two int fields cutomerId and
 * activeStatus, or just the key for an instance already written. read takes them back in that
 * exact sequence.
 */
package dev.ralvilin.api.model;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobCustomer$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.PacJobCustomer>
{

    /**
     * The wrapped customer model; the constructor stores it and getParcel returns it without
     * change.
     */
    private dev.ralvilin.api.model.PacJobCustomer pacJobCustomer$$0;

    /**
     * Android finds this public static CREATOR by name to recreate the wrapper. Because every call
     * starts with an empty IdentityCollection, identity tracking applies only within a single
     * parcel.
     */
    public final static Parcelable.Creator<PacJobCustomer$$Parcelable> CREATOR = new Creator<PacJobCustomer$$Parcelable>() {
        @Override
        public dev.ralvilin.api.model.PacJobCustomer$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new dev.ralvilin.api.model.PacJobCustomer$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public dev.ralvilin.api.model.PacJobCustomer$$Parcelable[] newArray(int size) {
            // Returns a null-filled array of the requested length.
            return new dev.ralvilin.api.model.PacJobCustomer$$Parcelable[size];
        }
    };

    public PacJobCustomer$$Parcelable(dev.ralvilin.api.model.PacJobCustomer pacJobCustomer$$2) {
        pacJobCustomer$$0 = pacJobCustomer$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
        write(pacJobCustomer$$0, parcel$$3, flags, new IdentityCollection());
    }

    public static void write(dev.ralvilin.api.model.PacJobCustomer pacJobCustomer$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identity$$1) {
        // A result of -1 means the instance has no key yet in this collection; anything else is
        // the key from its earlier write.
        int identity$$0 = identity$$1 .getKey(pacJobCustomer$$1);
        if (identity$$0 != -1) {
            // For a repeat, the key is the whole record, and read maps it back to the first-built
            // object. For example, two writes of one customer with a shared collection give key k
            // with nine fields, then k again.
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the customer and returns its new key, which is written first so read
            // can recognise the record.
            parcel$$1.writeInt(identity$$1 .put(pacJobCustomer$$1));
            // String fields may be null, since Parcel.writeString accepts null and readString
            // returns it. The order here must mirror read, because the parcel stores values only
            // by position.
            parcel$$1.writeString(pacJobCustomer$$1.custFax);
            parcel$$1.writeInt(pacJobCustomer$$1.cutomerId);
            parcel$$1.writeString(pacJobCustomer$$1.customerContact);
            parcel$$1.writeInt(pacJobCustomer$$1.activeStatus);
            parcel$$1.writeString(pacJobCustomer$$1.customerTelNo);
            parcel$$1.writeString(pacJobCustomer$$1.customerFirstName);
            parcel$$1.writeString(pacJobCustomer$$1.customerEmail);
            parcel$$1.writeString(pacJobCustomer$$1.customerLastName);
            parcel$$1.writeString(pacJobCustomer$$1.userName);
        }
    }

    @Override
    public int describeContents() {
        // Reports no file descriptors in the written contents.
        return 0;
    }

    @Override
    public dev.ralvilin.api.model.PacJobCustomer getParcel() {
        return pacJobCustomer$$0;
    }

    public static dev.ralvilin.api.model.PacJobCustomer read(android.os.Parcel parcel$$4, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$4.readInt();
        // Known key: this is a back-reference to an object read earlier.
        if (identity$$2 .containsKey(identity$$3)) {
            if (identity$$2 .isReserved(identity$$3)) {
                // A slot that is still only reserved has not been built yet, so reading stops with
                // an exception rather than returning an unfinished object.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dev.ralvilin.api.model.PacJobCustomer) identity$$2 .get(identity$$3));
        } else {
            // A fresh key is reserved and the empty customer is stored before its fields are read,
            // so a nested reference to the same key would return this object.
            int key$$0 = identity$$2 .reserve();
            dev.ralvilin.api.model.PacJobCustomer pacJobCustomer$$3 = new dev.ralvilin.api.model.PacJobCustomer();
            identity$$2 .put(key$$0, pacJobCustomer$$3);
            pacJobCustomer$$3.custFax = parcel$$4.readString();
            // Read as an int to match the writeInt in write; changing the type on one side only
            // would misalign every field after it.
            pacJobCustomer$$3.cutomerId = parcel$$4.readInt();
            pacJobCustomer$$3.customerContact = parcel$$4.readString();
            pacJobCustomer$$3.activeStatus = parcel$$4.readInt();
            pacJobCustomer$$3.customerTelNo = parcel$$4.readString();
            pacJobCustomer$$3.customerFirstName = parcel$$4.readString();
            pacJobCustomer$$3.customerEmail = parcel$$4.readString();
            pacJobCustomer$$3.customerLastName = parcel$$4.readString();
            pacJobCustomer$$3.userName = parcel$$4.readString();
            dev.ralvilin.api.model.PacJobCustomer pacJobCustomer$$2 = pacJobCustomer$$3;
            // Puts the completed customer under the key read from the parcel, so later repeats of
            // that key return it.
            identity$$2 .put(identity$$3, pacJobCustomer$$2);
            return pacJobCustomer$$2;
        }
    }

}
