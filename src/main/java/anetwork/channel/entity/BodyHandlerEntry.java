/*
 * Parcels only the handler's binder, writing a null binder when no handler is set; CREATOR is the
 * BodyHandlerEntryCreator that Parcelable needs for reading.
 */
package anetwork.channel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.adapter.ParcelableBodyHandlerWrapper;

/**
 * Carries a request body handler in a parcel, as its binder.
 */
public class BodyHandlerEntry implements Parcelable {
	public static final Parcelable.Creator<BodyHandlerEntry> CREATOR = new BodyHandlerEntryCreator();
	ParcelableBodyHandlerWrapper bodyHandler;

	@Override
	public int describeContents() {
		// 0: no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStrongBinder(bodyHandler == null ? null : bodyHandler.asBinder());
	}
}
