/*
 * Moves a RealTimeData through an Android Parcel as an int key followed, for an unseen instance,
 * by every field in a fixed order. The nested near place has no wrapper of its own and is written
 * inline behind a presence marker. lastUpdate goes through Java serialization. read consumes the
 * values in the same sequence and returns the instance already mapped to the key when the key has
 * been seen.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RealTimeData. write and read must list the same fields in the same order
 * with the same types.
 */
public class RealTimeData$$Parcelable implements Parcelable, ParcelWrapper<RealTimeData> {

    /**
     * Each createFromParcel starts its own IdentityCollection, so shared instances are matched
     * only within one parcel.
     */
    public static final Parcelable.Creator<RealTimeData$$Parcelable> CREATOR = new Parcelable.Creator<RealTimeData$$Parcelable>() {
        @Override
        public RealTimeData$$Parcelable createFromParcel(Parcel parcel) {
            return new RealTimeData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RealTimeData$$Parcelable[] newArray(int size) {
            return new RealTimeData$$Parcelable[size];
        }
    };

    private RealTimeData realTimeData;

    public RealTimeData$$Parcelable(RealTimeData realTimeData) {
        this.realTimeData = realTimeData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection here means duplicates are detected only among objects written by this
        // call.
        write(realTimeData, parcel, flags, new IdentityCollection());
    }

    public static void write(RealTimeData realTimeData, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this collection has not written the instance yet.
        int key = identityMap.getKey(realTimeData);
        // An instance already written in this parcel goes out as its key alone.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put returns the new key, and writing it first lets read tell a new instance from a
            // repeat.
            parcel.writeInt(identityMap.put(realTimeData));
            // id is a long: writeLong pairs with readLong, and using writeInt here would leave
            // every later read four bytes off.
            parcel.writeLong(realTimeData.id);
            parcel.writeString(realTimeData.imei);
            parcel.writeString(realTimeData.number);
            parcel.writeString(realTimeData.province);
            parcel.writeString(realTimeData.name);
            parcel.writeString(realTimeData.asset);
            parcel.writeString(realTimeData.assetName);
            parcel.writeString(realTimeData.assetSubName);
            parcel.writeString(realTimeData.status);
            parcel.writeString(realTimeData.address);
            // near has no wrapper of its own: -1 marks null, else 1 and its three fields.
            if (realTimeData.near == null) {
                parcel.writeInt(-1);
            } else {
                // Any non-negative marker would also read as present, since read only tests for a
                // value below 0.
                parcel.writeInt(1);
                parcel.writeString(realTimeData.near.name);
                // distance is a double, so it pairs with readDouble in read.
                parcel.writeDouble(realTimeData.near.distance);
                parcel.writeString(realTimeData.near.latlng);
            }
            // With near null only the -1 is written, so this string follows the marker directly,
            // and read must skip the three near values in the same case.
            parcel.writeString(realTimeData.latlng);
            parcel.writeString(realTimeData.lat);
            parcel.writeString(realTimeData.lng);
            // Date is Serializable, so it travels as a serialized object. This is larger than a
            // long timestamp but keeps null, which comes back as null.
            parcel.writeSerializable(realTimeData.lastUpdate);
            // Primitive fields from here on need the matching read method of the same width, for
            // example writeDouble with readDouble and writeInt with readInt.
            parcel.writeDouble(realTimeData.speed);
            parcel.writeInt(realTimeData.overSpeed);
            parcel.writeInt(realTimeData.oil);
            parcel.writeInt(realTimeData.carDirection);
            parcel.writeInt(realTimeData.batteries);
            parcel.writeString(realTimeData.mile);
            parcel.writeDouble(realTimeData.mileage);
            parcel.writeString(realTimeData.sat);
            parcel.writeString(realTimeData.gsm);
            parcel.writeString(realTimeData.temperature);
            parcel.writeString(realTimeData.driver);
            parcel.writeString(realTimeData.license);
            parcel.writeString(realTimeData.driveTime);
            parcel.writeDouble(realTimeData.oilGrade);
            parcel.writeString(realTimeData.oilGradeText);
            parcel.writeDouble(realTimeData.tyreGrade);
            parcel.writeString(realTimeData.tyreGradeText);
            parcel.writeString(realTimeData.objectIcon);
            parcel.writeString(realTimeData.objectIconDefault);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public RealTimeData getParcel() {
        return realTimeData;
    }

    public static RealTimeData read(Parcel parcel, IdentityCollection identityMap) {
        // Either a key seen earlier in this parcel or the key of a new instance whose fields
        // follow.
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A present but reserved key points at an instance still being read, so reading stops
            // with an exception.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RealTimeData) identityMap.get(id);
        }
        // Registered before its fields are read, so a back-reference met meanwhile is detected.
        int key = identityMap.reserve();
        RealTimeData realTimeData = new RealTimeData();
        identityMap.put(key, realTimeData);
        realTimeData.id = parcel.readLong();
        realTimeData.imei = parcel.readString();
        realTimeData.number = parcel.readString();
        realTimeData.province = parcel.readString();
        realTimeData.name = parcel.readString();
        realTimeData.asset = parcel.readString();
        realTimeData.assetName = parcel.readString();
        realTimeData.assetSubName = parcel.readString();
        realTimeData.status = parcel.readString();
        realTimeData.address = parcel.readString();
        // Only a negative marker means null. For the 1 written above, the three values that follow
        // become a new Poi.
        if (parcel.readInt() < 0) {
            realTimeData.near = null;
        } else {
            // Poi is built with its no-argument constructor and filled field by field, in the
            // order write used.
            realTimeData.near = new CurrentAddress.Poi();
            realTimeData.near.name = parcel.readString();
            realTimeData.near.distance = parcel.readDouble();
            realTimeData.near.latlng = parcel.readString();
        }
        realTimeData.latlng = parcel.readString();
        realTimeData.lat = parcel.readString();
        realTimeData.lng = parcel.readString();
        // The cast matches writeSerializable of a Date. A null read stays null through the cast.
        realTimeData.lastUpdate = (Date) parcel.readSerializable();
        realTimeData.speed = parcel.readDouble();
        realTimeData.overSpeed = parcel.readInt();
        realTimeData.oil = parcel.readInt();
        realTimeData.carDirection = parcel.readInt();
        realTimeData.batteries = parcel.readInt();
        realTimeData.mile = parcel.readString();
        realTimeData.mileage = parcel.readDouble();
        realTimeData.sat = parcel.readString();
        realTimeData.gsm = parcel.readString();
        realTimeData.temperature = parcel.readString();
        realTimeData.driver = parcel.readString();
        realTimeData.license = parcel.readString();
        realTimeData.driveTime = parcel.readString();
        realTimeData.oilGrade = parcel.readDouble();
        realTimeData.oilGradeText = parcel.readString();
        realTimeData.tyreGrade = parcel.readDouble();
        realTimeData.tyreGradeText = parcel.readString();
        realTimeData.objectIcon = parcel.readString();
        realTimeData.objectIconDefault = parcel.readString();
        // Mapping the parcel's id lets later references in the same parcel get this finished
        // instance.
        identityMap.put(id, realTimeData);
        return realTimeData;
    }
}
