/*
 * Converts a Vehicle to and from an Android Parcel, writing each field in one fixed order. The
 * nested VehicleExpire, RealTimeData and each LastPark are handed to their own wrappers inline in
 * the same stream. One IdentityCollection runs through a whole write or read, so a vehicle reached
 * twice is written in full once, then only by its key, and is read back as the same instance.
 * CREATOR and writeToParcel each begin with a fresh collection, and the wrapper itself only holds
 * and returns the model reference.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Vehicle$$Parcelable implements Parcelable, ParcelWrapper<Vehicle> {
    private Vehicle vehicle;
    /**
     * Android uses this to rebuild wrappers; the static read does the work, with a new, empty
     * collection for each top-level parcel.
     */
    public static final Creator<Vehicle$$Parcelable> CREATOR = new Creator<Vehicle$$Parcelable>() {
        public Vehicle$$Parcelable createFromParcel(Parcel parcel) {
            return new Vehicle$$Parcelable(Vehicle$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Vehicle$$Parcelable[] newArray(int size) {
            return new Vehicle$$Parcelable[size];
        }
    };

    public Vehicle$$Parcelable(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.vehicle, parcel, flags, new IdentityCollection());
    }

    /**
     * A key of -1 means this vehicle was not yet written in this pass. Any other key is written
     * alone, so the reader reuses the instance it already built.
     */
    public static void write(Vehicle vehicle, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(vehicle);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(vehicle));
            // The order here is the layout that read expects. Each write must match a read of the
            // same type at the same position, or every later field is misread.
            parcel.writeSerializable(vehicle.objectLastTime);
            parcel.writeString(vehicle.objectDriver);
            parcel.writeString(vehicle.objectNumberProvince);
            parcel.writeString(vehicle.objectNumber);
            parcel.writeString(vehicle.objectSimNumber);
            parcel.writeString(vehicle.objectLastPosition);
            parcel.writeString(vehicle.objectOverTemp);
            parcel.writeString(vehicle.objectUserUsername);
            parcel.writeInt(vehicle.objectOverSpeed);
            parcel.writeString(vehicle.categoriesIcon);
            parcel.writeString(vehicle.objectIMEI);
            // The nested object is written inline between scalar fields, and it receives the
            // shared map so its keys come from the same sequence as this vehicle's.
            VehicleExpire$$Parcelable.write(vehicle.vehicleExpire, parcel, flags, identityMap);
            parcel.writeInt(vehicle.objectParkLimit);
            parcel.writeString(vehicle.objectName);
            parcel.writeInt(vehicle.categoriesId);
            parcel.writeString(vehicle.objectCarChassis);
            // A null list becomes -1 and an empty list 0; three parks, for example, write 3 and
            // then three park records.
            if (vehicle.lastParkList == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(vehicle.lastParkList.size());
                for (LastPark park : vehicle.lastParkList) {
                    LastPark$$Parcelable.write(park, parcel, flags, identityMap);
                }
            }
            RealTimeData$$Parcelable.write(vehicle.realTimeData, parcel, flags, identityMap);
            parcel.writeString(vehicle.objectCarModel);
            parcel.writeString(vehicle.objectCarType);
            parcel.writeInt(vehicle.objectId);
            parcel.writeInt(vehicle.objectAssetId);
            parcel.writeString(vehicle.objectLastState);
        }
    }

    /**
     * 0 says that no file descriptors are among the contents.
     */
    public int describeContents() {
        return 0;
    }

    public Vehicle getParcel() {
        return this.vehicle;
    }

    /**
     * Reads one record from the position where write left it. A known, finished key returns the
     * existing instance without consuming more data.
     */
    public static Vehicle read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (!identityMap.isReserved(id)) {
                return (Vehicle) identityMap.get(id);
            }
            // Reaching a key that is only reserved means the vehicle is needed while it is still
            // being built, which this reader cannot resolve.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The empty instance is registered under a fresh reservation before any field is read, and
        // the fields are then assigned into it in the order write used.
        int key = identityMap.reserve();
        Vehicle vehicle = new Vehicle();
        identityMap.put(key, vehicle);
        vehicle.objectLastTime = (Date) parcel.readSerializable();
        vehicle.objectDriver = parcel.readString();
        vehicle.objectNumberProvince = parcel.readString();
        vehicle.objectNumber = parcel.readString();
        vehicle.objectSimNumber = parcel.readString();
        vehicle.objectLastPosition = parcel.readString();
        vehicle.objectOverTemp = parcel.readString();
        vehicle.objectUserUsername = parcel.readString();
        vehicle.objectOverSpeed = parcel.readInt();
        vehicle.categoriesIcon = parcel.readString();
        vehicle.objectIMEI = parcel.readString();
        // This read must sit here, between objectIMEI and objectParkLimit, because the nested
        // record occupies that span of the parcel.
        vehicle.vehicleExpire = VehicleExpire$$Parcelable.read(parcel, identityMap);
        vehicle.objectParkLimit = parcel.readInt();
        vehicle.objectName = parcel.readString();
        vehicle.categoriesId = parcel.readInt();
        vehicle.objectCarChassis = parcel.readString();
        ArrayList<LastPark> arrayList = null;
        int count = parcel.readInt();
        // Any negative count, such as the -1 written for a null list, leaves the field null; 0
        // yields an empty list.
        if (count >= 0) {
            arrayList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                arrayList.add(LastPark$$Parcelable.read(parcel, identityMap));
            }
        }
        vehicle.lastParkList = arrayList;
        vehicle.realTimeData = RealTimeData$$Parcelable.read(parcel, identityMap);
        vehicle.objectCarModel = parcel.readString();
        vehicle.objectCarType = parcel.readString();
        vehicle.objectId = parcel.readInt();
        vehicle.objectAssetId = parcel.readInt();
        vehicle.objectLastState = parcel.readString();
        // The finished vehicle is stored under the id read from the parcel, so later references to
        // that id return it.
        identityMap.put(id, vehicle);
        return vehicle;
    }
}
