package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of SavedState's entries list (one launched-for-result record). It carries no fields of its own, so it writes nothing and
 * reads nothing back.
 */
@SuppressLint("BanParcelableUsage")
public final class ModelEntry implements Parcelable {

    public static final Creator<ModelEntry> CREATOR =
            new Creator<ModelEntry>() {

                @Override
                public ModelEntry createFromParcel(Parcel in) {
                    return new ModelEntry();
                }

                @Override
                public ModelEntry[] newArray(int size) {
                    return new ModelEntry[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
