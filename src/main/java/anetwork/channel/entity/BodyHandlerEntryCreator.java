/*
 * Rebuilds BodyHandlerEntry objects from a Parcel for Android's Parcelable mechanism, where each
 * entry carries only its body handler.
 */
package anetwork.channel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.adapter.ParcelableBodyHandlerWrapper;

final class BodyHandlerEntryCreator implements Parcelable.Creator<BodyHandlerEntry> {

	@Override
	public BodyHandlerEntry[] newArray(int size) {
		return createEntryArray(size);
	}

	@Override
	public BodyHandlerEntry createFromParcel(Parcel source) {
		return readEntry(source);
	}

	public BodyHandlerEntry readEntry(Parcel parcel) {
		BodyHandlerEntry entry = new BodyHandlerEntry();
		// The parcel holds a single strong binder, which is turned back into the body handler
		// interface here.
		entry.bodyHandler = ParcelableBodyHandlerWrapper.asInterface(parcel.readStrongBinder());
		return entry;
	}

	public BodyHandlerEntry[] createEntryArray(int size) {
		return new BodyHandlerEntry[size];
	}
}
