/*
 * Moves a PacJobStandard through an Android Parcel the same way as the product wrapper. write
 * sends an int key and then, for an unseen instance, the id as an int and two strings. read
 * returns the instance already mapped to that key or builds one from those three values.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobStandard. write and read must list the same fields in the same order
 * with the same types.
 */
public class PacJobStandard$$Parcelable implements Parcelable, ParcelWrapper<PacJobStandard> {

    /**
     * Each createFromParcel starts a new IdentityCollection, so instances are matched only within
     * one parcel.
     */
    public static final Parcelable.Creator<PacJobStandard$$Parcelable> CREATOR = new Parcelable.Creator<PacJobStandard$$Parcelable>() {
        @Override
        public PacJobStandard$$Parcelable createFromParcel(Parcel parcel) {
            return new PacJobStandard$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PacJobStandard$$Parcelable[] newArray(int size) {
            return new PacJobStandard$$Parcelable[size];
        }
    };

    private PacJobStandard pacJobStandard;

    public PacJobStandard$$Parcelable(PacJobStandard pacJobStandard) {
        this.pacJobStandard = pacJobStandard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobStandard, parcel, flags, new IdentityCollection());
    }

    public static void write(PacJobStandard pacJobStandard, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written through this collection.
        int key = identityMap.getKey(pacJobStandard);
        // An instance already written in this parcel goes out as its key alone.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(pacJobStandard));
            // standardId is a primitive int. writeInt here pairs with readInt in read, and
            // changing only one of them shifts every value after it, so the two strings would be
            // read from the wrong bytes.
            parcel.writeInt(pacJobStandard.standardId);
            parcel.writeString(pacJobStandard.standardName);
            parcel.writeString(pacJobStandard.standardDetail);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PacJobStandard getParcel() {
        return pacJobStandard;
    }

    public static PacJobStandard read(Parcel parcel, IdentityCollection identityMap) {
        // Either a key seen earlier in this parcel or the key of a new instance.
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A key that is present but still reserved belongs to an instance whose read has not
            // finished, so reading stops with an exception.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobStandard) identityMap.get(id);
        }
        // Registered before its fields are read, so a back-reference met meanwhile is detected.
        int key = identityMap.reserve();
        PacJobStandard pacJobStandard = new PacJobStandard();
        identityMap.put(key, pacJobStandard);
        pacJobStandard.standardId = parcel.readInt();
        pacJobStandard.standardName = parcel.readString();
        pacJobStandard.standardDetail = parcel.readString();
        // Mapping the parcel's own id lets later references in the same parcel get this finished
        // instance.
        identityMap.put(id, pacJobStandard);
        return pacJobStandard;
    }
}
