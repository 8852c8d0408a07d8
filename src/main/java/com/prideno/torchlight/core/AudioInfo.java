/*
 * Holds one track's id, title, artist, file path and duration, plus a playing flag kept apart from
 * its identity. writeToParcel emits these five identity fields and the private Parcel constructor
 * reads them back in the same order. equals and hashCode compare the same five fields, so an entry
 * survives a parcel round trip as an equal object with an equal hash.
 */
package com.prideno.torchlight.core;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AudioInfoCreator;

/**
 * A parcelable track record. The playing flag is neither parcelled nor part of equals or hashCode.
 */
public class AudioInfo implements Parcelable {
	/**
	 * Android's Parcelable machinery looks up this public static CREATOR field to rebuild
	 * instances from a Parcel.
	 */
	public static final Creator CREATOR = new AudioInfoCreator();
	private boolean playing;
	private String artist;
	private long duration;
	private String path;
	private long id;
	private String title;

	public AudioInfo() {
	}

	/**
	 * The read order must match writeToParcel: id, title, artist, path, duration. The
	 * playing flag is not read, so an unparcelled copy has playing false.
	 */
	private AudioInfo(Parcel parcel) {
		super();
		id = parcel.readLong();
		title = parcel.readString();
		artist = parcel.readString();
		path = parcel.readString();
		duration = parcel.readLong();
	}

	/**
	 * The second argument is not used; this public constructor only delegates to the private one,
	 * which makes the parcel read path reachable from outside the class.
	 */
	public AudioInfo(Parcel parcel, AudioInfo audioinfo) {
		this(parcel);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getDuration() {
		return duration;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDisplayName(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public long getId() {
		return id;
	}

	/**
	 * Zero means the parcelled form holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Two entries that differ only in playing compare equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AudioInfo audioinfo = (AudioInfo) obj;
		if (path == null) {
			if (audioinfo.path != null)
				return false;
		} else if (!path.equals(audioinfo.path))
			return false;
		if (title == null) {
			if (audioinfo.title != null)
				return false;
		} else if (!title.equals(audioinfo.title))
			return false;
		if (artist == null) {
			if (audioinfo.artist != null)
				return false;
		} else if (!artist.equals(audioinfo.artist))
			return false;
		if (duration != audioinfo.duration)
			return false;
		if (id != audioinfo.id)
			return false;
		return true;
	}

	public String getArtist() {
		return artist;
	}

	/**
	 * Folds path, title, artist, duration and id in that order with multiplier 31. A null string
	 * counts as 0, and each long is folded by xor of its high and low halves, so an id of
	 * 0x100000002 folds to 1 ^ 2 = 3.
	 */
	public int hashCode() {
		int prime = 31;
		int result = 1;
		int pathHash;
		if (path == null) {
			pathHash = 0;
		} else {
			pathHash = path.hashCode();
		}
		result = prime * result + pathHash;
		int titleHash;
		if (title == null) {
			titleHash = 0;
		} else {
			titleHash = title.hashCode();
		}
		result = prime * result + titleHash;

		int artistHash;
		if (artist == null) {
			artistHash = 0;
		} else {
			artistHash = artist.hashCode();
		}

		return prime * (prime * (prime * result + artistHash) + (int) (duration ^ duration >>> 32))
				+ (int) (id ^ id >>> 32);
	}

	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(id);
		parcel.writeString(title);
		parcel.writeString(artist);
		parcel.writeString(path);
		parcel.writeLong(duration);
	}
}
