package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of SavedState's items list (the state of one fragment). It carries no fields of its own, so it writes nothing and
 * reads nothing back.
 */
@SuppressLint("BanParcelableUsage")
public final class Item implements Parcelable {

    public static final Creator<Item> CREATOR =
            new Creator<Item>() {

                @Override
                public Item createFromParcel(Parcel in) {
                    return new Item();
                }

                @Override
                public Item[] newArray(int size) {
                    return new Item[size];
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
