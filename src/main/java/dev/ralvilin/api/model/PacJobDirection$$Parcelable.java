/*
 * Flattens a PacJobDirection into an Android Parcel and rebuilds it, together with its list of
 * PacJobDirectionList entries, whose static write and read are called with the same
 * IdentityCollection. Each object goes out as an identity int, followed by its fields only on its
 * first appearance in the pass; later appearances are the bare int, and read returns the instance
 * already built for it. writeToParcel and CREATOR each start a fresh IdentityCollection, so this
 * sharing spans one parcel pass. read must consume values in exactly the order write emits them,
 * because the Parcel carries no field names.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobDirection$$Parcelable
    implements Parcelable, ParcelWrapper<PacJobDirection>
{

    private PacJobDirection pacJobDirection$$0;

    public PacJobDirection$$Parcelable(PacJobDirection pacJobDirection$$2) {
        pacJobDirection$$0 = pacJobDirection$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobDirection$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PacJobDirection pacJobDirection$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 when this instance has not yet been written in the current pass; any
        // other value is its earlier key, which is all the reader needs.
        int identity$$0 = identityMap$$0 .getKey(pacJobDirection$$1);
        if (identity$$0 != (- 1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // Registering before the fields are written means a nested entry that repeats within
            // directionList is emitted as a bare key instead of being serialized again.
            identity$$0 = identityMap$$0 .put(pacJobDirection$$1);
            parcel$$1 .writeInt(identity$$0);
            parcel$$1 .writeInt(pacJobDirection$$1 .directionId);
            parcel$$1 .writeInt(pacJobDirection$$1 .directionPacId);
            // A null list is encoded as size -1, which read turns back into null; an empty list
            // writes 0 and comes back as an empty ArrayList.
            if (pacJobDirection$$1 .directionList == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(pacJobDirection$$1 .directionList.size());
                for (PacJobDirectionList pacJobDirectionList$$0 : pacJobDirection$$1 .directionList) {
                    // Passing identityMap on means a list such as [a, a] writes a in full once and
                    // then only a's key; read then puts the same object in both slots.
                    PacJobDirectionList$$Parcelable.write(pacJobDirectionList$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1 .writeDouble((pacJobDirection$$1 .directionDistance));
            parcel$$1 .writeString(pacJobDirection$$1 .directionConditionType);
            parcel$$1 .writeDouble((pacJobDirection$$1 .directionConditionVal));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public PacJobDirection getParcel() {
        return pacJobDirection$$0;
    }

    public static PacJobDirection read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        PacJobDirection pacJobDirection$$4;
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // A reserved key belongs to an object whose fields are still being read, so returning
            // it would hand out a half-built instance; decoding stops instead.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            pacJobDirection$$4 = ((PacJobDirection) identityMap$$2 .get(identity$$1));
        } else {
            // The new instance takes a reservation before its fields are read, so nested reads in
            // this call see it as still in progress.
            int reservation$$0 = identityMap$$2 .reserve();
            PacJobDirection pacJobDirection$$3 = new PacJobDirection();
            identityMap$$2 .put(reservation$$0, pacJobDirection$$3);
            Object id$$0 = parcel$$3 .readInt();
            pacJobDirection$$3 .directionId = (Integer.valueOf(((int) id$$0)));
            Object directionPacId$$0 = parcel$$3 .readInt();
            pacJobDirection$$3 .directionPacId = (Integer.valueOf(((int) directionPacId$$0)));
            int size$$0 = parcel$$3 .readInt();
            ArrayList<PacJobDirectionList> list$$0;
            // Any negative size, not only the -1 that write emits, yields a null list.
            if (size$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<PacJobDirectionList>((size$$0));
                for (int i$$0 = 0; (i$$0 <size$$0); i$$0 ++) {
                    PacJobDirectionList pacJobDirectionList$$1 = PacJobDirectionList$$Parcelable.read(parcel$$3, identityMap$$2);
                    list$$0 .add(pacJobDirectionList$$1);
                }
            }
            pacJobDirection$$3 .directionList = list$$0;
            pacJobDirection$$3 .directionDistance = parcel$$3 .readDouble();
            pacJobDirection$$3 .directionConditionType = parcel$$3 .readString();
            pacJobDirection$$3 .directionConditionVal = parcel$$3 .readDouble();
            pacJobDirection$$4 = pacJobDirection$$3;
            identityMap$$2 .put(identity$$1, pacJobDirection$$4);
        }
        return pacJobDirection$$4;
    }

    public final static Parcelable.Creator<PacJobDirection$$Parcelable> CREATOR = new Creator<PacJobDirection$$Parcelable>() {


        @Override
        public PacJobDirection$$Parcelable createFromParcel(Parcel parcel$$4) {
            return new PacJobDirection$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public PacJobDirection$$Parcelable[] newArray(int size) {
            return new PacJobDirection$$Parcelable[size] ;
        }

    };

}
