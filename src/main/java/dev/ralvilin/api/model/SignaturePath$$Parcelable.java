/*
 * Writes a SignaturePath's single path string into an Android Parcel and rebuilds the object from
 * it. writeToParcel and the CREATOR each start a fresh IdentityCollection and call the static
 * write and read, which other wrappers can call with a shared collection. An instance already
 * recorded in that collection is sent as its identity number alone. write and read must stay in
 * step: an int identity always, then the path string only the first time.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SignaturePath$$Parcelable implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.SignaturePath> {

private dev.ralvilin.api.model.SignaturePath signaturePath;

public SignaturePath$$Parcelable(dev.ralvilin.api.model.SignaturePath signaturePath$$69) {
  this.signaturePath = signaturePath$$69;
}

@Override
public void writeToParcel(Parcel parcel$$0, int flags) {
  write(signaturePath, parcel$$0, flags, new IdentityCollection());
}

public static void write(dev.ralvilin.api.model.SignaturePath signaturePath$$68, Parcel parcel$$1, int flags, IdentityCollection identityMap$$3) {
    // getKey returns -1 for an instance not yet recorded; otherwise only the earlier identity is
    // written, and read maps it back to the same object.
    int identity$$2 = identityMap$$3.getKey(signaturePath$$68);
    if (identity$$2 != -1) {
      parcel$$1 .writeInt(identity$$2);
    } else {
      // put records the instance and returns its new identity, which goes ahead of the fields so
      // read can register the object under it.
      parcel$$1 .writeInt(identityMap$$3.put(signaturePath$$68));
      parcel$$1 .writeString(signaturePath$$68.path);
    }
}

@Override
public int describeContents() {
  return 0;
}

@Override
public dev.ralvilin.api.model.SignaturePath getParcel() {
  return signaturePath;
}

public static final Parcelable.Creator<SignaturePath$$Parcelable> CREATOR = new Parcelable.Creator<SignaturePath$$Parcelable>() {
    @Override
    public SignaturePath$$Parcelable createFromParcel(Parcel parcel$$5) {
      return new SignaturePath$$Parcelable(read(parcel$$5, new IdentityCollection()));
    }

    @Override
    public SignaturePath$$Parcelable[] newArray(int size) {
      return new SignaturePath$$Parcelable[size];
    }
};

public static dev.ralvilin.api.model.SignaturePath read(Parcel parcel$$6, IdentityCollection identityMap$$6) {
    dev.ralvilin.api.model.SignaturePath signaturePath$$70;
    int identity$$5 = parcel$$6.readInt();
    if (identityMap$$6.containsKey(identity$$5)) {
      // A reserved identity means this object is still being built further up the same read, so it
      // cannot be handed out yet.
      if (identityMap$$6.isReserved(identity$$5)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      signaturePath$$70 = (dev.ralvilin.api.model.SignaturePath)identityMap$$6.get(identity$$5);
    } else {
      // The new object is stored under a reserved slot before its field is read, and under the
      // parcel's identity once filled in.
      int identiyComponent$$2 = identityMap$$6.reserve();
      signaturePath$$70 = new dev.ralvilin.api.model.SignaturePath();
      identityMap$$6.put(identiyComponent$$2, signaturePath$$70);
      signaturePath$$70.path = parcel$$6.readString();
      identityMap$$6.put(identity$$5, signaturePath$$70);
    } return signaturePath$$70;
}

}
