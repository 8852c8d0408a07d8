/*
 * Rebuilds AudioInfo objects from a Parcel for the Parcelable machinery. createFromParcel and
 * newArray forward to typed helpers that call AudioInfo's parcel constructor and allocate
 * AudioInfo arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.prideno.torchlight.core.AudioInfo;

public class AudioInfoCreator
        implements Parcelable.Creator {

    public AudioInfo readAudioInfo(Parcel p) {
        return new AudioInfo(p, null);
    }

    public AudioInfo[] newAudioInfoArray(int size) {
        return new AudioInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return readAudioInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAudioInfoArray(size);
    }
}
