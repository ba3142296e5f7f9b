/*
 * Writes a PacJobOilTicket's fourteen fields to a Parcel and reads them back into a new
 * PacJobOilTicket, tracking instances in an IdentityCollection so a ticket written twice in one
 * pass is rebuilt as a single shared object. Strings, doubles and ints use the matching Parcel
 * calls, while the two signature dates travel through Java serialization. writeToParcel and
 * CREATOR each begin a fresh IdentityCollection. The static write and read accept one from a
 * caller, so tracking can span a larger object graph. The fields must be read back in the exact
 * order written.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOilTicket$$Parcelable
    implements Parcelable, ParcelWrapper<PacJobOilTicket>
{

    private PacJobOilTicket pacJobOilTicket$$0;

    public PacJobOilTicket$$Parcelable(PacJobOilTicket pacJobOilTicket$$2) {
        pacJobOilTicket$$0 = pacJobOilTicket$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJobOilTicket$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PacJobOilTicket pacJobOilTicket$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // A result other than -1 is the key this ticket received earlier in the same pass, and
        // only that key is written.
        int identity$$0 = identityMap$$0 .getKey(pacJobOilTicket$$1);
        if (identity$$0 != (- 1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put assigns the key that read will later use to file the rebuilt ticket.
            identity$$0 = identityMap$$0 .put(pacJobOilTicket$$1);
            parcel$$1 .writeInt(identity$$0);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketNumber);
            parcel$$1 .writeDouble(pacJobOilTicket$$1 .ticketLiter);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketRemark);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketZoneName);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketTel);
            parcel$$1 .writeInt(pacJobOilTicket$$1 .ticketPacId);
            // writeSerializable records the Date through Java serialization; read casts the result
            // of readSerializable back to Date.
            parcel$$1 .writeSerializable(pacJobOilTicket$$1 .ticketSignatureDriverDate);
            parcel$$1 .writeInt(pacJobOilTicket$$1 .ticketGasStationId);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketZoneLatLng);
            parcel$$1 .writeInt(pacJobOilTicket$$1 .ticketStatus);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketDetail);
            // The issuer date sits after ticketDetail and before ticketId on both sides; moving
            // this line alone would misalign every field read after it.
            parcel$$1 .writeSerializable(pacJobOilTicket$$1 .ticketSignatureIssuerDate);
            parcel$$1 .writeInt(pacJobOilTicket$$1 .ticketId);
            parcel$$1 .writeString(pacJobOilTicket$$1 .ticketName);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public PacJobOilTicket getParcel() {
        return pacJobOilTicket$$0;
    }

    public static PacJobOilTicket read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        PacJobOilTicket pacJobOilTicket$$4;
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // The key refers to a ticket whose fields are still being filled in, which only a
            // reference loop can produce, so decoding stops.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            pacJobOilTicket$$4 = ((PacJobOilTicket) identityMap$$2 .get(identity$$1));
        } else {
            int reservation$$0 = identityMap$$2 .reserve();
            PacJobOilTicket pacJobOilTicket$$3 = new PacJobOilTicket();
            // The empty ticket sits in the reserved slot while its fields are decoded.
            identityMap$$2 .put(reservation$$0, pacJobOilTicket$$3);
            pacJobOilTicket$$3 .ticketNumber = parcel$$3 .readString();
            pacJobOilTicket$$3 .ticketLiter = parcel$$3 .readDouble();
            pacJobOilTicket$$3 .ticketRemark = parcel$$3 .readString();
            pacJobOilTicket$$3 .ticketZoneName = parcel$$3 .readString();
            pacJobOilTicket$$3 .ticketTel = parcel$$3 .readString();
            pacJobOilTicket$$3 .ticketPacId = parcel$$3 .readInt();
            pacJobOilTicket$$3 .ticketSignatureDriverDate = ((Date) parcel$$3 .readSerializable());
            pacJobOilTicket$$3 .ticketGasStationId = parcel$$3 .readInt();
            pacJobOilTicket$$3 .ticketZoneLatLng = parcel$$3 .readString();
            Object ticketStatus$$0 = parcel$$3 .readInt();
            pacJobOilTicket$$3 .ticketStatus = (Integer.valueOf(((int) ticketStatus$$0)));
            pacJobOilTicket$$3 .ticketDetail = parcel$$3 .readString();
            pacJobOilTicket$$3 .ticketSignatureIssuerDate = ((Date) parcel$$3 .readSerializable());
            pacJobOilTicket$$3 .ticketId = parcel$$3 .readInt();
            pacJobOilTicket$$3 .ticketName = parcel$$3 .readString();
            pacJobOilTicket$$4 = pacJobOilTicket$$3;
            // Stored under the parcel's key so any repeated reference to that key resolves to this
            // ticket.
            identityMap$$2 .put(identity$$1, pacJobOilTicket$$4);
        }
        return pacJobOilTicket$$4;
    }

    public final static Parcelable.Creator<PacJobOilTicket$$Parcelable> CREATOR = new Creator<PacJobOilTicket$$Parcelable>() {


        @Override
        public PacJobOilTicket$$Parcelable createFromParcel(Parcel parcel$$4) {
            // Top-level unparceling creates a new IdentityCollection per call and wraps the
            // decoded ticket for the caller.
            return new PacJobOilTicket$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public PacJobOilTicket$$Parcelable[] newArray(int size) {
            // Supplies a sized array of empty slots, as the Parcelable.Creator contract requires.
            return new PacJobOilTicket$$Parcelable[size] ;
        }

    };

}
