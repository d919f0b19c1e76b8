/*
 * Wraps a platform AudioAttributes object and an optional legacy stream type to answer the
 * AudioAttributesImpl queries. Usage, content type and flags are read straight from the wrapped
 * object, while the stream and volume-control values go through AudioAttributesCompat.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioAttributesImpl;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AudioAttributesImplApi21  implements AudioAttributesImpl {

    /**
     * This must be set before the attribute getters, equals or hashCode are used, because they
     * call methods on it without a null check.
     */
    public AudioAttributes mAudioAttributes;

    /**
     * The value -1 means no stream was set. In that case getLegacyStreamType derives a stream from
     * the attributes, while getRawLegacyStreamType returns the -1 itself.
     */
    public int mLegacyStream = -1;

    public Object getAudioAttributes() {
        return mAudioAttributes;
    }

    public int getVolumeControlStream() {
        return AudioAttributesCompat.wrap(mAudioAttributes).getVolumeControlStream();
    }

    /**
     * The stream set on this object, else the one derived from the attributes.
     */
    public int getLegacyStreamType() {
        if (mLegacyStream != -1) {
            return mLegacyStream;
        }
        return AudioAttributesCompat.wrap(mAudioAttributes).getLegacyStreamType();
    }

    public int getRawLegacyStreamType() {
        return mLegacyStream;
    }

    public int getContentType() {
        return mAudioAttributes.getContentType();
    }

    public int getUsage() {
        return mAudioAttributes.getUsage();
    }

    public int getFlags() {
        return mAudioAttributes.getFlags();
    }

    /**
     * Compares only the wrapped attributes, so mLegacyStream is ignored, the same as in hashCode.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AudioAttributesImplApi21)) {
            return false;
        }
        AudioAttributesImplApi21 that = (AudioAttributesImplApi21) o;
        return this.mAudioAttributes.equals(that.mAudioAttributes);
    }

    public int hashCode() {
        return mAudioAttributes.hashCode();
    }

    @Override
    public String toString() {
        return "AudioAttributesCompat: audioattributes=" + mAudioAttributes;
    }
}
