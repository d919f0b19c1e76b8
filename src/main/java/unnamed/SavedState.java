/*
 * Parcelable holder of list, array and scalar fields, used to carry this state through a Parcel.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order, and
 * that order is the wire format: adding, removing or reordering a field means changing both places
 * together. CREATOR lets the framework rebuild instances through the Parcel constructor. The
 * default constructor leaves items, labels, files and entries null, while tags and bundles start
 * as empty lists.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressLint("BanParcelableUsage")
public final class SavedState implements Parcelable {

    public ArrayList<Item> items;

    public ArrayList<String> labels;

    public FileItem[] files;

    public int index;

    public String title = null;

    /**
     * These initial lists only apply to the default constructor; the Parcel constructor replaces
     * them with whatever was written.
     */
    public ArrayList<String> tags = new ArrayList<>();

    public ArrayList<Bundle> bundles = new ArrayList<>();

    public ArrayList<ModelEntry> entries;

    public static final Creator<SavedState> CREATOR =
            new Creator<SavedState>() {

                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };

    public SavedState() {}

    public SavedState(Parcel in) {
        // A list written as null by writeTypedList is read back as null, so a null field survives
        // the round trip unchanged.
        items = in.createTypedArrayList(Item.CREATOR);
        labels = in.createStringArrayList();
        files = in.createTypedArray(FileItem.CREATOR);
        index = in.readInt();
        title = in.readString();
        tags = in.createStringArrayList();
        bundles = in.createTypedArrayList(Bundle.CREATOR);
        entries = in.createTypedArrayList(ModelEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the reads in the Parcel constructor exactly.
        out.writeTypedList(items);
        out.writeStringList(labels);
        out.writeTypedArray(files, flags);
        out.writeInt(index);
        out.writeString(title);
        out.writeStringList(tags);
        out.writeTypedList(bundles);
        out.writeTypedList(entries);
    }
}
