/*
 * Moves a PacJobProduct through an Android Parcel and back. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and pass it to the static write or read. Those two methods also take a
 * collection from a caller, so one map can cover a larger parcel. write sends an int key and, for
 * an instance not yet seen, its six strings. read uses that key to return an instance it already
 * holds, or builds a new one from the strings that follow.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for PacJobProduct. write and read must list the same fields in the same order
 * with the same types.
 */
public class PacJobProduct$$Parcelable implements Parcelable, ParcelWrapper<PacJobProduct> {

    /**
     * Android finds this static field by name to rebuild the wrapper. Each rebuild gets its own
     * IdentityCollection, so shared instances are matched only within one parcel.
     */
    public static final Parcelable.Creator<PacJobProduct$$Parcelable> CREATOR = new Parcelable.Creator<PacJobProduct$$Parcelable>() {
        @Override
        public PacJobProduct$$Parcelable createFromParcel(Parcel parcel) {
            return new PacJobProduct$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PacJobProduct$$Parcelable[] newArray(int size) {
            return new PacJobProduct$$Parcelable[size];
        }
    };

    /**
     * getParcel hands back this same reference, not a copy.
     */
    private PacJobProduct pacJobProduct;

    public PacJobProduct$$Parcelable(PacJobProduct pacJobProduct) {
        this.pacJobProduct = pacJobProduct;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pacJobProduct, parcel, flags, new IdentityCollection());
    }

    public static void write(PacJobProduct pacJobProduct, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when the instance has not yet been written through this collection.
        int key = identityMap.getKey(pacJobProduct);
        // An instance already written in this parcel goes out as its key alone.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put registers the instance and returns its new key, which read checks before
            // anything else. Null fields go out as null strings and come back as null.
            parcel.writeInt(identityMap.put(pacJobProduct));
            parcel.writeString(pacJobProduct.productName);
            parcel.writeString(pacJobProduct.productBrand);
            parcel.writeString(pacJobProduct.productModels);
            parcel.writeString(pacJobProduct.productNumber);
            parcel.writeString(pacJobProduct.productAmount);
            parcel.writeString(pacJobProduct.productFreeGift);
        }
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public PacJobProduct getParcel() {
        return pacJobProduct;
    }

    public static PacJobProduct read(Parcel parcel, IdentityCollection identityMap) {
        // This int is either a key already seen in this parcel or the key of a new instance whose
        // fields follow.
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PacJobProduct) identityMap.get(id);
        }
        // Registered before its fields are read, so a back-reference met meanwhile is detected.
        int key = identityMap.reserve();
        PacJobProduct pacJobProduct = new PacJobProduct();
        identityMap.put(key, pacJobProduct);
        pacJobProduct.productName = parcel.readString();
        pacJobProduct.productBrand = parcel.readString();
        pacJobProduct.productModels = parcel.readString();
        pacJobProduct.productNumber = parcel.readString();
        pacJobProduct.productAmount = parcel.readString();
        pacJobProduct.productFreeGift = parcel.readString();
        // Later entries in the same parcel refer to this instance by id, so mapping it lets the
        // containsKey branch return the finished object.
        identityMap.put(id, pacJobProduct);
        return pacJobProduct;
    }
}
