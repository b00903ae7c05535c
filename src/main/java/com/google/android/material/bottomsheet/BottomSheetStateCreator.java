/*
 * Recreates BottomSheetBehavior.SavedState objects from a parcel for the Parcelable framework. The
 * one-argument form passes a null class loader, and newArray builds a typed array of the requested
 * size.
 */
package com.google.android.material.bottomsheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateCreator implements Parcelable.ClassLoaderCreator{
	
	public Object createFromParcel(Parcel parcel) {
		return new BottomSheetBehavior.SavedState(parcel, (ClassLoader) null);
	}

	public Object[] newArray(int i) {
		return new BottomSheetBehavior.SavedState[i];
	}

	public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
		return new BottomSheetBehavior.SavedState(parcel, classLoader);
	}
}
