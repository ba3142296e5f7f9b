/*
 * Converts a PacJobZone to and from an Android Parcel by writing each field directly in one fixed
 * order and reading the fields back in that same order. The write and read methods pass one
 * IdentityCollection through the whole object graph. An object met a second time is therefore sent
 * as its key int alone and rebuilt as the same instance. writeToParcel and CREATOR each start from
 * a fresh, empty collection, which keeps writer and reader in step. The wrapper only holds the
 * model, and getParcel returns that same reference.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobZone$$Parcelable implements Parcelable, ParcelWrapper<PacJobZone> {

    /**
     * The wrapped model; the constructor stores it as given and getParcel returns it unchanged.
     */
    private PacJobZone pacJobZone;

    public PacJobZone$$Parcelable(PacJobZone pacJobZone) {
        this.pacJobZone = pacJobZone;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobZone, parcel, flags, new IdentityCollection());
    }

    /**
     * Each record begins with an int key. A key already in the collection means this object was
     * written earlier in the same pass, so only that key is emitted.
     */
    public static void write(PacJobZone pacJobZone, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(pacJobZone);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the object and returns its new key. The key is written before the fields
        // so that read meets it first.
        parcel.writeInt(identityCollection.put(pacJobZone));
        // The field order from here on is the wire format. read must consume the same types in
        // exactly this order, so adding, removing or reordering a field here needs the same change
        // in read.
        parcel.writeInt(pacJobZone.zoneUserId);
        parcel.writeDouble(pacJobZone.zoneOilRate);
        parcel.writeString(pacJobZone.zonePoint);
        parcel.writeInt(pacJobZone.zoneType);
        parcel.writeInt(pacJobZone.zoneListOrder);
        parcel.writeSerializable(pacJobZone.zoneCheckInTime);
        parcel.writeString(pacJobZone.zoneDetail);
        parcel.writeInt(pacJobZone.parentId);
        parcel.writeInt(pacJobZone.activeStatus);
        parcel.writeInt(pacJobZone.zonePointType);
        parcel.writeSerializable(pacJobZone.zoneSignatureDate);
        parcel.writeString(pacJobZone.zoneDriverRemark);
        // A null list is written as count -1 and an empty one as 0, so read can tell them apart;
        // two attachments, for example, write 2 followed by two attachment records.
        if (pacJobZone.zoneAttach == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(pacJobZone.zoneAttach.size());
            Iterator<PacJobAttach> it = pacJobZone.zoneAttach.iterator();
            while (it.hasNext()) {
                // The same collection is passed on, so the attachments' keys come from the same
                // sequence as this zone's.
                PacJobAttach$$Parcelable.write(it.next(), parcel, flags, identityCollection);
            }
        }
        parcel.writeInt(pacJobZone.zoneId);
        parcel.writeInt(pacJobZone.pacId);
        parcel.writeString(pacJobZone.zoneName);
        parcel.writeInt(pacJobZone.zoneCheckType);
        parcel.writeString(pacJobZone.zoneCheckPoint);
        parcel.writeSerializable(pacJobZone.zoneDate);
        parcel.writeString(pacJobZone.zoneCheckInBy);
    }

    @Override
    public int describeContents() {
        // 0 reports that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public PacJobZone getParcel() {
        return this.pacJobZone;
    }

    /**
     * Rebuilds one PacJobZone from the parcel position that write left. If the leading key was
     * already built in this pass, it returns that instance without reading any fields.
     */
    public static PacJobZone read(Parcel parcel, IdentityCollection identityCollection) {
        ArrayList<PacJobAttach> arrayList;
        int identity = parcel.readInt();

        if (identityCollection.containsKey(identity)) {

            // A key that is still only reserved has no finished object behind it. Meeting it again
            // is a loop this reader cannot resolve, so reading stops with an exception.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (PacJobZone) identityCollection.get(identity);
        }

        // A key is reserved and given the new, still empty instance before any field is read; the
        // fields are then assigned into that object in the order write used.
        int reservation = identityCollection.reserve();
        PacJobZone pacJobZone = new PacJobZone();
        identityCollection.put(reservation, pacJobZone);
        pacJobZone.zoneUserId = parcel.readInt();
        pacJobZone.zoneOilRate = parcel.readDouble();
        pacJobZone.zonePoint = parcel.readString();
        pacJobZone.zoneType = parcel.readInt();
        pacJobZone.zoneListOrder = parcel.readInt();
        pacJobZone.zoneCheckInTime = (Date) parcel.readSerializable();
        pacJobZone.zoneDetail = parcel.readString();
        pacJobZone.parentId = parcel.readInt();
        pacJobZone.activeStatus = parcel.readInt();
        pacJobZone.zonePointType = parcel.readInt();
        pacJobZone.zoneSignatureDate = (Date) parcel.readSerializable();
        pacJobZone.zoneDriverRemark = parcel.readString();
        // A negative count, such as the -1 written for a null list, leaves the field null, while 0
        // gives an empty list.
        int count = parcel.readInt();
        if (count < 0) {
            arrayList = null;
        } else {
            arrayList = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                arrayList.add(PacJobAttach$$Parcelable.read(parcel, identityCollection));
            }
        }
        pacJobZone.zoneAttach = arrayList;
        pacJobZone.zoneId = parcel.readInt();
        pacJobZone.pacId = parcel.readInt();
        pacJobZone.zoneName = parcel.readString();
        pacJobZone.zoneCheckType = parcel.readInt();
        pacJobZone.zoneCheckPoint = parcel.readString();
        pacJobZone.zoneDate = (Date) parcel.readSerializable();
        pacJobZone.zoneCheckInBy = parcel.readString();
        // Stores the finished object under the key that was read, so later records carrying that
        // key return it instead of reading fields.
        identityCollection.put(identity, pacJobZone);
        return pacJobZone;
    }

    public static final Creator<PacJobZone$$Parcelable> CREATOR = new Creator<PacJobZone$$Parcelable>() {
        public PacJobZone$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with an empty collection, matching the fresh one that
            // writeToParcel uses.
            return new PacJobZone$$Parcelable(PacJobZone$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public PacJobZone$$Parcelable[] newArray(int size) {
            return new PacJobZone$$Parcelable[size];
        }
    };
}
