package unnamed;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class we  implements AudioAttributesImpl {

    public AudioAttributes mAudioAttributes;

    public int mLegacyStream = -1;
    /**
     * Only mAudioAttributes counts, so objects that differ only in mLegacyStream are equal. Both
     * this method and hashCode throw if mAudioAttributes is null.
     */
    public boolean equals(Object o) {
        if (!(o instanceof we)) {
            return false;
        }
        we that = (we) o;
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
