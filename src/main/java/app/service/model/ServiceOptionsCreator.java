/*
 * Converts ServiceOptions to and from a Parcel as a set of numbered fields inside one object
 * header. writeToParcel writes each field tagged with its id. createFromParcel reads field headers
 * up to the end recorded by the object header and dispatches on the id, so fields may arrive in
 * any order and missing ones keep their defaults. Both methods must use the same id for each
 * field, or values land in the wrong members.
 */
package app.service.model;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import features.ApiFeature;

import parcelread.ParcelReader;

import parcelwrite.ParcelWriter;

public final class ServiceOptionsCreator implements Parcelable.Creator {
    public static void writeToParcel(ServiceOptions serviceOptions, Parcel parcel, int flags) {
        // The returned start position is needed by finishObjectHeader, so every field write must
        // come between these two calls.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeInt(parcel, 1, serviceOptions.version);
        ParcelWriter.writeInt(parcel, 2, serviceOptions.serviceId);
        ParcelWriter.writeInt(parcel, 3, serviceOptions.clientVersion);
        ParcelWriter.writeString(parcel, 4, serviceOptions.callingPackage);
        ParcelWriter.writeIBinder(parcel, 5, serviceOptions.accountBinder);
        ParcelWriter.writeTypedArray(parcel, 6, serviceOptions.scopes, flags);
        ParcelWriter.writeBundle(parcel, 7, serviceOptions.extras);
        ParcelWriter.writeParcelable(parcel, 8, serviceOptions.account, flags);
        // Id 9 is not written. The reader has no case for it and would skip it as unknown.
        ParcelWriter.writeTypedArray(parcel, 10, serviceOptions.defaultFeatures, flags);
        ParcelWriter.writeTypedArray(parcel, 11, serviceOptions.apiFeatures, flags);
        ParcelWriter.writeBoolean(parcel, 12, serviceOptions.supportsConnectionInfo);
        ParcelWriter.writeInt(parcel, 13, serviceOptions.requestFlags);
        ParcelWriter.writeBoolean(parcel, 14, serviceOptions.optionEnabled);
        ParcelWriter.writeString(parcel, 15, serviceOptions.attributionTag);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Gives the position where this object's fields end, and the loop below stops there.
        int end = ParcelReader.validateObjectHeader(parcel);
        // Defaults for fields the parcel lacks: null for objects, false for flags and 0 for
        // numbers.
        IBinder binder = null;
        Account account = null;
        ApiFeature[] defaultFeatures = null;
        String callingPackage = null;
        ApiFeature[] apiFeatures = null;
        Bundle bundle = null;
        Scope[] scopes = null;
        String attributionTag = null;
        boolean supportsConnectionInfo = false;
        boolean optionEnabled = false;
        int version = 0;
        int serviceId = 0;
        int clientVersion = 0;
        int requestFlags = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header int as the field id, while each
            // reader still receives the full header.
            switch ((char) readInt) {
                case 1:
                    version = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    serviceId = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    clientVersion = ParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    callingPackage = ParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    binder = ParcelReader.readIBinder(parcel, readInt);
                    break;
                case 6:
                    scopes = ParcelReader.createTypedArray(parcel, readInt, Scope.CREATOR);
                    break;
                case 7:
                    bundle = ParcelReader.createBundle(parcel, readInt);
                    break;
                // The character cases stand for ids: '\b' is 8, '\n' is 10, '\f' is 12 and '\r' is
                // 13.
                case '\b':
                    account = ParcelReader.createParcelable(parcel, readInt, Account.CREATOR);
                    break;
                case '\n':
                    defaultFeatures = ParcelReader.createTypedArray(parcel, readInt, ApiFeature.CREATOR);
                    break;
                case 11:
                    apiFeatures = ParcelReader.createTypedArray(parcel, readInt, ApiFeature.CREATOR);
                    break;
                case '\f':
                    supportsConnectionInfo = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case '\r':
                    requestFlags = ParcelReader.readInt(parcel, readInt);
                    break;
                case 14:
                    optionEnabled = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 15:
                    attributionTag = ParcelReader.createString(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel carrying extra
                    // fields still reads.
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading finished exactly at the object's end position before the
        // ServiceOptions is built.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ServiceOptions(version, serviceId, clientVersion, callingPackage, binder, scopes, bundle, account, defaultFeatures, apiFeatures, supportsConnectionInfo, requestFlags, optionEnabled, attributionTag);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Only allocates the array; its elements start as null.
        return new ServiceOptions[size];
    }
}
