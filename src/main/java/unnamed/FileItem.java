package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of SavedState's files array (one back-stack record). It carries no fields of its own, so it writes nothing and
 * reads nothing back.
 */
@SuppressLint("BanParcelableUsage")
public final class FileItem implements Parcelable {

    public static final Creator<FileItem> CREATOR =
            new Creator<FileItem>() {

                @Override
                public FileItem createFromParcel(Parcel in) {
                    return new FileItem();
                }

                @Override
                public FileItem[] newArray(int size) {
                    return new FileItem[size];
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
