/*
 * Moves an Asset across a Parcel as an int key, then its id, then its name. writeToParcel and
 * createFromParcel each start a fresh identity collection, so repeated instances are collapsed
 * only within one parcel. The static write and read take the collection as an argument, so a
 * caller writing several objects into one parcel can share one collection.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Asset. write and read must list the same fields in the same order
 * with the same types.
 */
public class Asset$$Parcelable implements Parcelable, ParcelWrapper<Asset> {

    /**
     * Android finds this public static field by name to rebuild the wrapper from a parcel.
     */
    public static final Parcelable.Creator<Asset$$Parcelable> CREATOR = new Parcelable.Creator<Asset$$Parcelable>() {
        @Override
        public Asset$$Parcelable createFromParcel(Parcel parcel) {
            return new Asset$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Asset$$Parcelable[] newArray(int size) {
            return new Asset$$Parcelable[size];
        }
    };

    private Asset asset;

    public Asset$$Parcelable(Asset asset) {
        this.asset = asset;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(asset, parcel, flags, new IdentityCollection());
    }

    public static void write(Asset asset, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(asset);
        // An instance already written in this parcel goes out as its key alone.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // Example: writing the same asset twice into one parcel gives a new key, its id and
            // its name the first time, and that key alone the second time; read returns one
            // instance for both.
            parcel.writeInt(identityMap.put(asset));
            parcel.writeInt(asset.assetId);
            parcel.writeString(asset.assetName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Asset getParcel() {
        return asset;
    }

    public static Asset read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // The key matches one already read, so the instance built then is returned instead of a
        // duplicate.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Asset) identityMap.get(id);
        }
        // Registered before its fields are read, so a back-reference met meanwhile is detected.
        int key = identityMap.reserve();
        Asset asset = new Asset();
        identityMap.put(key, asset);
        asset.assetId = parcel.readInt();
        asset.assetName = parcel.readString();
        identityMap.put(id, asset);
        return asset;
    }
}
