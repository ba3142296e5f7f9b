/*
 * Serializes a PacJobDirectionList to a Parcel and back, either on its own through writeToParcel
 * and CREATOR, or nested inside PacJobDirection$$Parcelable, which calls the static write and read
 * with its own IdentityCollection. On first sight of an entry, write emits an identity int and
 * then the order, id, coordinate string, check-in int, address and stopover flag. On later sights
 * it emits only the identity int. read consumes the same sequence in the same order, so adding or
 * moving a field on one side without the other shifts every later value.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobDirectionList$$Parcelable
    implements Parcelable, ParcelWrapper<PacJobDirectionList>
{

    /**
     * Instance held for writeToParcel and returned unchanged by getParcel.
     */
    private PacJobDirectionList pacJobDirectionList$$0;

    public PacJobDirectionList$$Parcelable(PacJobDirectionList pacJobDirectionList$$2) {
        pacJobDirectionList$$0 = pacJobDirectionList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobDirectionList$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PacJobDirectionList pacJobDirectionList$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(pacJobDirectionList$$1);
        // A key other than -1 means this entry was already written in the current pass, so only
        // its key is emitted.
        if (identity$$0 != (- 1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$0 .put(pacJobDirectionList$$1);
            parcel$$1 .writeInt(identity$$0);
            parcel$$1 .writeInt(pacJobDirectionList$$1 .directionListOrder);
            parcel$$1 .writeInt(pacJobDirectionList$$1 .directionId);
            parcel$$1 .writeString(pacJobDirectionList$$1 .directionLatLng);
            parcel$$1 .writeInt(pacJobDirectionList$$1 .directionCheckIn);
            parcel$$1 .writeString(pacJobDirectionList$$1 .directionAddress);
            // The flag is stored as an int, 1 for true and 0 for false, which read checks against
            // 1.
            if (pacJobDirectionList$$1 .directionStopover) {
                parcel$$1 .writeInt(1);
            } else {
                parcel$$1 .writeInt(0);
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public PacJobDirectionList getParcel() {
        return pacJobDirectionList$$0;
    }

    public static PacJobDirectionList read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        PacJobDirectionList pacJobDirectionList$$4;
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // A seen key that is still reserved marks an entry under construction; rather than
            // return it, read fails with ParcelerRuntimeException.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            pacJobDirectionList$$4 = ((PacJobDirectionList) identityMap$$2 .get(identity$$1));
        } else {
            int reservation$$0 = identityMap$$2 .reserve();
            PacJobDirectionList pacJobDirectionList$$3 = new PacJobDirectionList();
            // Reserving first means any reference to this entry during field decoding hits the
            // reserved-key check above.
            identityMap$$2 .put(reservation$$0, pacJobDirectionList$$3);
            Object directionListOrder$$0 = parcel$$3 .readInt();
            pacJobDirectionList$$3 .directionListOrder = (Integer.valueOf(((int) directionListOrder$$0)));
            Object directionId$$0 = parcel$$3 .readInt();
            pacJobDirectionList$$3 .directionId = (Integer.valueOf(((int) directionId$$0)));
            pacJobDirectionList$$3 .directionLatLng = parcel$$3 .readString();
            Object directionCheckIn$$0 = parcel$$3 .readInt();
            pacJobDirectionList$$3 .directionCheckIn = (Integer.valueOf(((int) directionCheckIn$$0)));
            pacJobDirectionList$$3 .directionAddress = parcel$$3 .readString();
            boolean directionStopover$$0;
            Object input$$0 = parcel$$3 .readInt();
            // Only exactly 1 becomes true; 0 or any other int, such as 2, reads as false.
            if (((int)input$$0) == 1) {
                directionStopover$$0 = true;
            } else {
                directionStopover$$0 = false;
            }
            pacJobDirectionList$$3 .directionStopover = directionStopover$$0;
            pacJobDirectionList$$4 = pacJobDirectionList$$3;
            // Filed under the key taken from the parcel so a later occurrence of that key, e.g. a
            // repeated entry in a direction's list, returns this same object.
            identityMap$$2 .put(identity$$1, pacJobDirectionList$$4);
        }
        return pacJobDirectionList$$4;
    }

    public final static Parcelable.Creator<PacJobDirectionList$$Parcelable> CREATOR = new Creator<PacJobDirectionList$$Parcelable>() {


        @Override
        public PacJobDirectionList$$Parcelable createFromParcel(Parcel parcel$$4) {
            // Each top-level unparcel starts its own IdentityCollection, so keys never carry over
            // between parcels.
            return new PacJobDirectionList$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public PacJobDirectionList$$Parcelable[] newArray(int size) {
            return new PacJobDirectionList$$Parcelable[size] ;
        }

    };

}
