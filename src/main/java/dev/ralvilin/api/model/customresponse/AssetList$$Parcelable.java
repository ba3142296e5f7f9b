/*
 * Writes an AssetList into a Parcel and rebuilds it in a fixed order: identity, canShowAll, the
 * data list, dataTotal, success, then error. List elements go through the Asset wrapper's static
 * write and read with the same IdentityCollection. An Asset seen earlier in that collection is
 * therefore sent as its identity alone and read back as the shared instance. read must consume
 * ints, longs and strings in exactly the order write produces them, so a change to one side has to
 * be mirrored on the other.
 */
package dev.ralvilin.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AssetList$$Parcelable implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.customresponse.AssetList> {

private dev.ralvilin.api.model.customresponse.AssetList assetList;

public AssetList$$Parcelable(dev.ralvilin.api.model.customresponse.AssetList assetList$$40) {
  this.assetList = assetList$$40;
}

@Override
public void writeToParcel(Parcel parcel$$2, int flags) {
  write(assetList, parcel$$2, flags, new IdentityCollection());
}

public static void write(dev.ralvilin.api.model.customresponse.AssetList assetList$$39, Parcel parcel$$3, int flags, IdentityCollection identityMap$$4) {
    int identity$$3 = identityMap$$4.getKey(assetList$$39);
    if (identity$$3 != -1) {
      parcel$$3 .writeInt(identity$$3);
    } else {
      parcel$$3 .writeInt(identityMap$$4.put(assetList$$39));
      // The boolean travels as int 1 or 0; read treats only 1 as true.
      parcel$$3 .writeInt(assetList$$39.canShowAll ? 1 : 0);
      // A count of -1 marks a null list, which stays distinct from an empty list written as count
      // 0; read turns any negative count back into null.
      if (assetList$$39.data == null) {
        parcel$$3 .writeInt(-1);
      } else {
        parcel$$3 .writeInt(assetList$$39.data.size());
        for (dev.ralvilin.api.model.Asset item$$0 : assetList$$39.data) {
          dev.ralvilin.api.model.Asset$$Parcelable.write(item$$0, parcel$$3, flags, identityMap$$4);
        }
      }
      parcel$$3 .writeLong(assetList$$39.dataTotal);
      // The nullable Boolean takes a presence int first, so null, true and false are written as
      // [-1], [1, 1] and [1, 0].
      if (assetList$$39.success == null) {
        parcel$$3 .writeInt(-1);
      } else {
        parcel$$3 .writeInt(1);
        parcel$$3 .writeInt(assetList$$39.success ? 1 : 0);
      }
      parcel$$3 .writeString(assetList$$39.error);
    }
}

@Override
public int describeContents() {
  return 0;
}

@Override
public dev.ralvilin.api.model.customresponse.AssetList getParcel() {
  return assetList;
}

public static final Parcelable.Creator<AssetList$$Parcelable> CREATOR = new Parcelable.Creator<AssetList$$Parcelable>() {
    @Override
    public AssetList$$Parcelable createFromParcel(Parcel parcel$$7) {
      return new AssetList$$Parcelable(read(parcel$$7, new IdentityCollection()));
    }

    @Override
    public AssetList$$Parcelable[] newArray(int size) {
      return new AssetList$$Parcelable[size];
    }
};

public static dev.ralvilin.api.model.customresponse.AssetList read(Parcel parcel$$8, IdentityCollection identityMap$$7) {
    dev.ralvilin.api.model.customresponse.AssetList assetList$$41;
    int identity$$6 = parcel$$8.readInt();
    if (identityMap$$7.containsKey(identity$$6)) {
      if (identityMap$$7.isReserved(identity$$6)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      assetList$$41 = (dev.ralvilin.api.model.customresponse.AssetList)identityMap$$7.get(identity$$6);
    } else {
      int identiyComponent$$3 = identityMap$$7.reserve();
      assetList$$41 = new dev.ralvilin.api.model.customresponse.AssetList();
      identityMap$$7.put(identiyComponent$$3, assetList$$41);
      assetList$$41.canShowAll = parcel$$8.readInt() == 1;
      java.util.List<dev.ralvilin.api.model.Asset> list$$4;
      // For example, a count of 3 reads three Assets in order, and a count of 0 yields an empty,
      // non-null list.
      int count$$4 = parcel$$8.readInt();
      if (count$$4 < 0) {
        list$$4 = null;
      } else {
        // The list is presized to the count read, so a corrupt large count allocates before any
        // element is read.
        list$$4 = new java.util.ArrayList<dev.ralvilin.api.model.Asset>(count$$4);
        for (int i$$4 = 0; i$$4 < count$$4; i$$4++) {
          dev.ralvilin.api.model.Asset item$$1 = dev.ralvilin.api.model.Asset$$Parcelable.read(parcel$$8, identityMap$$7);
          list$$4.add(item$$1);
        }
      }
      assetList$$41.data = list$$4;
      assetList$$41.dataTotal = parcel$$8.readLong();
      Boolean boolean$$0;
      // The value int is read only when the presence int is non-negative; reading it in the null
      // case would shift every later field.
      if (parcel$$8.readInt() < 0) {
        boolean$$0 = null;
      } else {
        boolean$$0 = parcel$$8.readInt() == 1;
      }
      assetList$$41.success = boolean$$0;
      assetList$$41.error = parcel$$8.readString();
      // The parcel's identity is bound only after every field is read, so later references to that
      // identity resolve to this filled-in instance.
      identityMap$$7.put(identity$$6, assetList$$41);
    } return assetList$$41;
}

}
