/*
 * Moves a PacJobOption between memory and a Parcel. write emits an identity int and, the first
 * time an option is seen, configKey, configFlag, pacId, id and configStatus; read takes them back
 * in that order into a new PacJobOption. An IdentityCollection maps each instance to a key, so
 * duplicates are written once and come back as the same object. writeToParcel and CREATOR each
 * create a fresh collection, while callers of the static methods pass one in. Fields are reached
 * directly, which works because PacJobOption declares them package-private in this package.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOption$$Parcelable
    implements Parcelable, ParcelWrapper<PacJobOption>
{

    private PacJobOption pacJobOption$$0;

    public PacJobOption$$Parcelable(PacJobOption pacJobOption$$2) {
        pacJobOption$$0 = pacJobOption$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobOption$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PacJobOption pacJobOption$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // Returns -1 for an option not yet recorded; otherwise the earlier key is enough for read.
        int identity$$0 = identityMap$$0 .getKey(pacJobOption$$1);
        if (identity$$0 != (- 1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$0 .put(pacJobOption$$1);
            parcel$$1 .writeInt(identity$$0);
            parcel$$1 .writeString(pacJobOption$$1 .configKey);
            parcel$$1 .writeString(pacJobOption$$1 .configFlag);
            parcel$$1 .writeInt(pacJobOption$$1 .pacId);
            parcel$$1 .writeInt(pacJobOption$$1 .id);
            parcel$$1 .writeInt(pacJobOption$$1 .configStatus);
        }
    }

    @Override
    public int describeContents() {
        // Zero signals that the flattened option holds no file descriptors.
        return  0;
    }

    @Override
    public PacJobOption getParcel() {
        return pacJobOption$$0;
    }

    public static PacJobOption read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        PacJobOption pacJobOption$$4;
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // A reserved key means the option is referenced while still being built, a request
            // read cannot satisfy.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            pacJobOption$$4 = ((PacJobOption) identityMap$$2 .get(identity$$1));
        } else {
            int reservation$$0 = identityMap$$2 .reserve();
            PacJobOption pacJobOption$$3 = new PacJobOption();
            identityMap$$2 .put(reservation$$0, pacJobOption$$3);
            // Order must match write: configKey, configFlag, pacId, id, configStatus.
            pacJobOption$$3 .configKey = parcel$$3 .readString();
            pacJobOption$$3 .configFlag = parcel$$3 .readString();
            pacJobOption$$3 .pacId = parcel$$3 .readInt();
            pacJobOption$$3 .id = parcel$$3 .readInt();
            pacJobOption$$3 .configStatus = parcel$$3 .readInt();
            pacJobOption$$4 = pacJobOption$$3;
            // Filing under the parcel's key lets later occurrences of the same key return this
            // instance.
            identityMap$$2 .put(identity$$1, pacJobOption$$4);
        }
        return pacJobOption$$4;
    }

    public final static Parcelable.Creator<PacJobOption$$Parcelable> CREATOR = new Creator<PacJobOption$$Parcelable>() {


        @Override
        public PacJobOption$$Parcelable createFromParcel(Parcel parcel$$4) {
            return new PacJobOption$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public PacJobOption$$Parcelable[] newArray(int size) {
            return new PacJobOption$$Parcelable[size] ;
        }

    };

}
