/*
 * Acts as the device's media provider under Robolectric. Once registered, every query returns the
 * same three tracks, whatever its URI, selection or sort order, so screens that list external
 * audio always see a fixed library in a fixed order. Inserts, updates, deletes and type lookups
 * change nothing.
 */
package com.prideno.torchlight;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The device's media store, as MediaStore answers a query for external audio. */
public class DeviceAudio extends ContentProvider {

	/** Answers MediaStore's queries from now on, as the device's media provider does. */
	public static void register() {
		// Registers under the "media" authority that MediaStore URIs use, so a test must call this
		// before the code under test queries.
		Robolectric.setupContentProvider(DeviceAudio.class, "media");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The cursor's columns are whatever projection the caller asks for, but each row always
		// supplies five values by position; MatrixCursor rejects a row whose length differs from
		// the column count, so the caller must ask for exactly five columns in this order.
		MatrixCursor cursor = new MatrixCursor(projection);
		cursor.addRow(new Object[] {1L, "/sdcard/Music/alpha.mp3", "Alpha", "Ann", 125000L});
		cursor.addRow(new Object[] {2L, "/sdcard/Music/beta.mp3", "Beta", "Bob", 61000L});
		cursor.addRow(new Object[] {3L, "/sdcard/Music/gamma.mp3", "Gamma", "Gil", 5000L});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
