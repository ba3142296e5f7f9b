/*
 * Carries a PacJob, with its nested lists and customer, through Android Parcels using Parceler's
 * identity scheme. writeToParcel and CREATOR start a fresh IdentityCollection and call the static
 * write or read. These walk every field in a fixed order and hand each nested object to the
 * matching wrapper's static write or read with the same collection, so an instance shared across
 * lists is encoded once. The layout has no field names or tags, so read must consume values in
 * exactly the order write produced them.
 */
package dev.ralvilin.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked", "ClassWithoutLogger", "IfCanBeSwitch"})
public class PacJob$$Parcelable
        implements Parcelable, ParcelWrapper<dev.ralvilin.api.model.PacJob> {

    // Android calls createFromParcel to rebuild the wrapper. Because each call gets a new
    // IdentityCollection, identity keys from one parcel never resolve against objects from
    // another.
    public static final Parcelable.Creator<PacJob$$Parcelable> CREATOR = new Parcelable.Creator<PacJob$$Parcelable>() {
        @Override
        public PacJob$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PacJob$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        // Supplies a typed array for unpacking Parcelable arrays; its entries start out null.
        @Override
        public PacJob$$Parcelable[] newArray(int size) {
            return new PacJob$$Parcelable[size];
        }
    };

    private dev.ralvilin.api.model.PacJob pacJob$$0;

    // Holds the job as given, without copying. getParcel returns this same reference, and
    // writeToParcel serializes whatever state the job has at that moment.
    public PacJob$$Parcelable(dev.ralvilin.api.model.PacJob pacJob$$2) {
        pacJob$$0 = pacJob$$2;
    }

    // Each top-level write starts a new IdentityCollection, so keys are numbered from scratch for
    // each parcel, and flags are passed down to every nested write.
    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(pacJob$$0, parcel$$0, flags, new IdentityCollection());
    }

    // Writes one job record. Each list field is a size int followed by its elements, or -1 when
    // the list is null. For example, a two-ticket list is written as 2 followed by two ticket
    // records, and an empty list as 0, so null and empty stay distinct after read.
    public static void write(dev.ralvilin.api.model.PacJob pacJob$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(pacJob$$1);
        // A key other than -1 means this job was already written earlier in the same stream. Only
        // the key is emitted, and read returns the instance it built the first time.
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // Registers the job before writing its fields. A nested element that refers back to
            // this same job is then written as just its key instead of recursing without end.
            parcel$$1.writeInt(identityMap$$0.put(pacJob$$1));
            // Date fields go through Java serialization via writeSerializable, and read casts each
            // one back to java.util.Date, so changing such a field's type means changing both
            // sides.
            parcel$$1.writeSerializable(pacJob$$1.objectLastTime);
            parcel$$1.writeInt(pacJob$$1.pacJobType);
            if (pacJob$$1.pacjobOilTicketList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobOilTicketList.size());
                // Each element goes through its own wrapper with the shared identity collection
                // and flags. A ticket object that appears twice is written in full once and as a
                // key the second time.
                for (dev.ralvilin.api.model.PacJobOilTicket pacjobOilTicket$$1 : pacJob$$1.pacjobOilTicketList) {
                    PacJobOilTicket$$Parcelable.write(pacjobOilTicket$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeInt(pacJob$$1.remarkConfirm);
            // Strings use writeString, which can carry null, and come back unchanged through
            // readString at the same position.
            parcel$$1.writeString(pacJob$$1.workTypeName);
            parcel$$1.writeString(pacJob$$1.objectLastPosition);
            parcel$$1.writeString(pacJob$$1.contactTel);
            parcel$$1.writeString(pacJob$$1.productName);
            parcel$$1.writeString(pacJob$$1.licensePlate);
            parcel$$1.writeSerializable(pacJob$$1.pacjobAddDate);
            parcel$$1.writeString(pacJob$$1.customerEmail);
            parcel$$1.writeInt(pacJob$$1.pacId);
            if (pacJob$$1.pacjobStandardList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobStandardList.size());
                for (dev.ralvilin.api.model.PacJobStandard pacjobStandard$$1 : pacJob$$1.pacjobStandardList) {
                    PacJobStandard$$Parcelable.write(pacjobStandard$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // Amount fields such as wage use writeDouble and must be read back with readDouble at
            // the same position; any other read type at that point would desynchronize every value
            // after it.
            parcel$$1.writeDouble(pacJob$$1.wage);
            parcel$$1.writeString(pacJob$$1.objectDriverName);
            parcel$$1.writeString(pacJob$$1.batchNo);
            parcel$$1.writeDouble(pacJob$$1.expressWay);
            parcel$$1.writeInt(pacJob$$1.receivedId);
            parcel$$1.writeString(pacJob$$1.contactName);
            parcel$$1.writeDouble(pacJob$$1.weight);
            parcel$$1.writeString(pacJob$$1.workName);
            parcel$$1.writeString(pacJob$$1.customerName);
            parcel$$1.writeSerializable(pacJob$$1.signatureDriverDate);
            parcel$$1.writeInt(pacJob$$1.checkoutLog);
            parcel$$1.writeString(pacJob$$1.driverName);
            parcel$$1.writeString(pacJob$$1.goodDescription);
            parcel$$1.writeSerializable(pacJob$$1.orderDate);
            parcel$$1.writeString(pacJob$$1.customerFax);
            parcel$$1.writeInt(pacJob$$1.status);
            parcel$$1.writeInt(pacJob$$1.vendorType);
            // The options, zones, option values, directions, products and attachments below each
            // repeat the size-or-minus-one list layout, each through its own element wrapper.
            if (pacJob$$1.pacjobOptionList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobOptionList.size());
                for (dev.ralvilin.api.model.PacJobOption pacjobOption$$1 : pacJob$$1.pacjobOptionList) {
                    PacJobOption$$Parcelable.write(pacjobOption$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (pacJob$$1.pacjobZone == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobZone.size());
                for (dev.ralvilin.api.model.PacJobZone pacjobZone$$1 : pacJob$$1.pacjobZone) {
                    PacJobZone$$Parcelable.write(pacjobZone$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeString(pacJob$$1.licensePlateTrailer);
            parcel$$1.writeString(pacJob$$1.remark);
            parcel$$1.writeString(pacJob$$1.pacjobAddBy);
            parcel$$1.writeDouble(pacJob$$1.driverEarningsEstimate);
            if (pacJob$$1.pacjobOptionValueList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobOptionValueList.size());
                for (dev.ralvilin.api.model.PacJobOptionValue pacjobOptionValue$$1 : pacJob$$1.pacjobOptionValueList) {
                    PacJobOptionValue$$Parcelable.write(pacjobOptionValue$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (pacJob$$1.pacjobDirection == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobDirection.size());
                for (dev.ralvilin.api.model.PacJobDirection pacjobDirection$$1 : pacJob$$1.pacjobDirection) {
                    PacJobDirection$$Parcelable.write(pacjobDirection$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeString(pacJob$$1.pieces);
            parcel$$1.writeString(pacJob$$1.carType);
            if (pacJob$$1.pacjobProductList == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobProductList.size());
                for (dev.ralvilin.api.model.PacJobProduct pacjobProduct$$1 : pacJob$$1.pacjobProductList) {
                    PacJobProduct$$Parcelable.write(pacjobProduct$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeString(pacJob$$1.shipmentNo);
            parcel$$1.writeInt(pacJob$$1.customerId);
            parcel$$1.writeString(pacJob$$1.transportOrderNo);
            parcel$$1.writeString(pacJob$$1.customerSendDocs);
            parcel$$1.writeString(pacJob$$1.addressReceived);
            parcel$$1.writeString(pacJob$$1.company);
            parcel$$1.writeSerializable(pacJob$$1.signatureSenderDate);
            parcel$$1.writeSerializable(pacJob$$1.signatureReceiverDate);
            parcel$$1.writeString(pacJob$$1.dimension);
            parcel$$1.writeInt(pacJob$$1.objectId);
            parcel$$1.writeDouble(pacJob$$1.policeCharge);
            parcel$$1.writeDouble(pacJob$$1.jobPrice);
            parcel$$1.writeDouble(pacJob$$1.dropPointPrice);
            // The customer is handed straight to its wrapper, with no size or null marker written
            // here, so how a null customer is encoded depends on that wrapper's write. Read
            // mirrors this with a single call at the same position.
            PacJobCustomer$$Parcelable.write(pacJob$$1.pacjobCustomer, parcel$$1, flags$$0, identityMap$$0);
            if (pacJob$$1.pacjobAttach == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(pacJob$$1.pacjobAttach.size());
                for (dev.ralvilin.api.model.PacJobAttach pacjobAttach$$1 : pacJob$$1.pacjobAttach) {
                    PacJobAttach$$Parcelable.write(pacjobAttach$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1.writeString(pacJob$$1.objectName);
            parcel$$1.writeString(pacJob$$1.mileageCheckOut);
            parcel$$1.writeString(pacJob$$1.addressDelivery);
            parcel$$1.writeString(pacJob$$1.username);
            // assign is the last field written. A new field must be added at matching positions in
            // both write and read.
            parcel$$1.writeString(pacJob$$1.assign);
        }
    }

    // Returns 0, declaring that the written contents hold no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public dev.ralvilin.api.model.PacJob getParcel() {
        return pacJob$$0;
    }

    // Rebuilds a job from the stream, consuming an identity key first. An unseen key triggers a
    // full field read, and a finished key returns the instance already built. A key whose instance
    // is still being read throws ParcelerRuntimeException.
    public static dev.ralvilin.api.model.PacJob read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int object$$0 = parcel$$2.readInt();
        dev.ralvilin.api.model.PacJob pacJob$$3;
        if (identityMap$$1.containsKey(object$$0)) {
            // Reserved but not yet filled means a nested element referred back to this job while
            // it was still being read, which this path cannot resolve.
            if (identityMap$$1.isReserved(object$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            pacJob$$3 = (dev.ralvilin.api.model.PacJob) identityMap$$1.get(object$$0);
        } else {
            // The new job is stored under a reserved slot before any field is read. Nested reads
            // that hit its key then detect the unfinished state instead of creating a second copy.
            int identity$$1 = identityMap$$1.reserve();
            pacJob$$3 = new dev.ralvilin.api.model.PacJob();
            identityMap$$1.put(identity$$1, pacJob$$3);
            // readSerializable returns Object, so each Date field is cast; a value of another type
            // at this position would throw ClassCastException.
            pacJob$$3.objectLastTime = (java.util.Date) parcel$$2.readSerializable();
            pacJob$$3.pacJobType = parcel$$2.readInt();
            java.util.ArrayList<dev.ralvilin.api.model.PacJobOilTicket> arrayList$$1;
            int size$$0 = parcel$$2.readInt();
            // A negative size is the -1 written for a null list, so the field becomes null, while
            // 0 yields an empty list. With a size of 3, the ArrayList is created with capacity 3
            // and three ticket records are read in turn.
            if (size$$0 < 0) {
                arrayList$$1 = null;
            } else {
                arrayList$$1 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobOilTicket>(size$$0);
                for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                    // An element read may return an instance already built earlier in this parcel,
                    // so an object shared between lists comes back as one shared object rather
                    // than as copies.
                    dev.ralvilin.api.model.PacJobOilTicket pacjobOilTicket$$3 = (dev.ralvilin.api.model.PacJobOilTicket) PacJobOilTicket$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$1.add(pacjobOilTicket$$3);
                }
            }
            // The assignments follow the exact write order; reading even one field out of turn
            // shifts every later value onto the wrong field.
            pacJob$$3.pacjobOilTicketList = arrayList$$1;
            pacJob$$3.remarkConfirm = parcel$$2.readInt();
            pacJob$$3.workTypeName = parcel$$2.readString();
            pacJob$$3.objectLastPosition = parcel$$2.readString();
            pacJob$$3.contactTel = parcel$$2.readString();
            pacJob$$3.productName = parcel$$2.readString();
            pacJob$$3.licensePlate = parcel$$2.readString();
            pacJob$$3.pacjobAddDate = (java.util.Date) parcel$$2.readSerializable();
            pacJob$$3.customerEmail = parcel$$2.readString();
            pacJob$$3.pacId = parcel$$2.readInt();
            java.util.ArrayList<dev.ralvilin.api.model.PacJobStandard> arrayList$$3;
            int size$$1 = parcel$$2.readInt();
            if (size$$1 < 0) {
                arrayList$$3 = null;
            } else {
                arrayList$$3 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobStandard>(size$$1);
                for (int i$$1 = 0; i$$1 < size$$1; i$$1++) {
                    dev.ralvilin.api.model.PacJobStandard pacjobStandard$$3 = (dev.ralvilin.api.model.PacJobStandard) PacJobStandard$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$3.add(pacjobStandard$$3);
                }
            }
            pacJob$$3.pacjobStandardList = arrayList$$3;
            pacJob$$3.wage = parcel$$2.readDouble();
            pacJob$$3.objectDriverName = parcel$$2.readString();
            pacJob$$3.batchNo = parcel$$2.readString();
            pacJob$$3.expressWay = parcel$$2.readDouble();
            pacJob$$3.receivedId = parcel$$2.readInt();
            pacJob$$3.contactName = parcel$$2.readString();
            pacJob$$3.weight = parcel$$2.readDouble();
            pacJob$$3.workName = parcel$$2.readString();
            pacJob$$3.customerName = parcel$$2.readString();
            pacJob$$3.signatureDriverDate = (java.util.Date) parcel$$2.readSerializable();
            pacJob$$3.checkoutLog = parcel$$2.readInt();
            pacJob$$3.driverName = parcel$$2.readString();
            pacJob$$3.goodDescription = parcel$$2.readString();
            pacJob$$3.orderDate = (java.util.Date) parcel$$2.readSerializable();
            pacJob$$3.customerFax = parcel$$2.readString();
            pacJob$$3.status = parcel$$2.readInt();
            pacJob$$3.vendorType = parcel$$2.readInt();
            java.util.ArrayList<dev.ralvilin.api.model.PacJobOption> arrayList$$5;
            int size$$2 = parcel$$2.readInt();
            if (size$$2 < 0) {
                arrayList$$5 = null;
            } else {
                arrayList$$5 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobOption>(size$$2);
                for (int i$$2 = 0; i$$2 < size$$2; i$$2++) {
                    dev.ralvilin.api.model.PacJobOption pacjobOption$$3 = (dev.ralvilin.api.model.PacJobOption) PacJobOption$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$5.add(pacjobOption$$3);
                }
            }
            pacJob$$3.pacjobOptionList = arrayList$$5;
            java.util.ArrayList<dev.ralvilin.api.model.PacJobZone> arrayList$$7;
            int size$$3 = parcel$$2.readInt();
            if (size$$3 < 0) {
                arrayList$$7 = null;
            } else {
                arrayList$$7 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobZone>(size$$3);
                for (int i$$3 = 0; i$$3 < size$$3; i$$3++) {
                    dev.ralvilin.api.model.PacJobZone pacjobZone$$3 = (dev.ralvilin.api.model.PacJobZone) PacJobZone$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$7.add(pacjobZone$$3);
                }
            }
            pacJob$$3.pacjobZone = arrayList$$7;
            pacJob$$3.licensePlateTrailer = parcel$$2.readString();
            pacJob$$3.remark = parcel$$2.readString();
            pacJob$$3.pacjobAddBy = parcel$$2.readString();
            pacJob$$3.driverEarningsEstimate = parcel$$2.readDouble();
            java.util.ArrayList<dev.ralvilin.api.model.PacJobOptionValue> arrayList$$9;
            int size$$4 = parcel$$2.readInt();
            if (size$$4 < 0) {
                arrayList$$9 = null;
            } else {
                arrayList$$9 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobOptionValue>(size$$4);
                for (int i$$4 = 0; i$$4 < size$$4; i$$4++) {
                    dev.ralvilin.api.model.PacJobOptionValue pacjobOptionValue$$3 = (dev.ralvilin.api.model.PacJobOptionValue) PacJobOptionValue$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$9.add(pacjobOptionValue$$3);
                }
            }
            pacJob$$3.pacjobOptionValueList = arrayList$$9;
            java.util.ArrayList<dev.ralvilin.api.model.PacJobDirection> arrayList$$11;
            int size$$5 = parcel$$2.readInt();
            if (size$$5 < 0) {
                arrayList$$11 = null;
            } else {
                arrayList$$11 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobDirection>(size$$5);
                for (int i$$5 = 0; i$$5 < size$$5; i$$5++) {
                    dev.ralvilin.api.model.PacJobDirection pacjobDirection$$3 = (dev.ralvilin.api.model.PacJobDirection) PacJobDirection$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$11.add(pacjobDirection$$3);
                }
            }
            pacJob$$3.pacjobDirection = arrayList$$11;
            pacJob$$3.pieces = parcel$$2.readString();
            pacJob$$3.carType = parcel$$2.readString();
            java.util.ArrayList<dev.ralvilin.api.model.PacJobProduct> arrayList$$13;
            int size$$6 = parcel$$2.readInt();
            if (size$$6 < 0) {
                arrayList$$13 = null;
            } else {
                arrayList$$13 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobProduct>(size$$6);
                for (int i$$6 = 0; i$$6 < size$$6; i$$6++) {
                    dev.ralvilin.api.model.PacJobProduct pacjobProduct$$3 = (dev.ralvilin.api.model.PacJobProduct) PacJobProduct$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$13.add(pacjobProduct$$3);
                }
            }
            pacJob$$3.pacjobProductList = arrayList$$13;
            pacJob$$3.shipmentNo = parcel$$2.readString();
            pacJob$$3.customerId = parcel$$2.readInt();
            pacJob$$3.transportOrderNo = parcel$$2.readString();
            pacJob$$3.customerSendDocs = parcel$$2.readString();
            pacJob$$3.addressReceived = parcel$$2.readString();
            pacJob$$3.company = parcel$$2.readString();
            pacJob$$3.signatureSenderDate = (java.util.Date) parcel$$2.readSerializable();
            pacJob$$3.signatureReceiverDate = (java.util.Date) parcel$$2.readSerializable();
            pacJob$$3.dimension = parcel$$2.readString();
            pacJob$$3.objectId = parcel$$2.readInt();
            pacJob$$3.policeCharge = parcel$$2.readDouble();
            pacJob$$3.jobPrice = parcel$$2.readDouble();
            pacJob$$3.dropPointPrice = parcel$$2.readDouble();
            // The customer is read at the same point where write placed it, between dropPointPrice
            // and the attachment list.
            pacJob$$3.pacjobCustomer = PacJobCustomer$$Parcelable.read(parcel$$2, identityMap$$1);
            java.util.ArrayList<dev.ralvilin.api.model.PacJobAttach> arrayList$$15;
            int size$$7 = parcel$$2.readInt();
            if (size$$7 < 0) {
                arrayList$$15 = null;
            } else {
                arrayList$$15 = new java.util.ArrayList<dev.ralvilin.api.model.PacJobAttach>(size$$7);
                for (int i$$7 = 0; i$$7 < size$$7; i$$7++) {
                    dev.ralvilin.api.model.PacJobAttach pacjobAttach$$3 = (dev.ralvilin.api.model.PacJobAttach) PacJobAttach$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$15.add(pacjobAttach$$3);
                }
            }
            pacJob$$3.pacjobAttach = arrayList$$15;
            pacJob$$3.objectName = parcel$$2.readString();
            pacJob$$3.mileageCheckOut = parcel$$2.readString();
            pacJob$$3.addressDelivery = parcel$$2.readString();
            pacJob$$3.username = parcel$$2.readString();
            pacJob$$3.assign = parcel$$2.readString();
            // The finished job is then stored under the key read from the stream, so later
            // occurrences of that key in this parcel resolve to it.
            dev.ralvilin.api.model.PacJob pacJob$$2 = pacJob$$3;
            identityMap$$1.put(object$$0, pacJob$$3);
            return pacJob$$2;
        }
        // Reached only when the key was already known and finished; it returns the shared instance
        // without reading any fields.
        return pacJob$$3;
    }
}
