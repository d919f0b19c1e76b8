package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

/**
 * Each field is stored as [size int][field id int][payload], where size counts from the start of
 * the header.
 */
public class ParcelVersionedParcel extends VersionedParcel {

    /**
     * Maps each written field id to the position of its size slot so closeField() can patch it.
     */
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    public final Parcel mParcel;
    public final int mOffset;
    public final int mEnd;
    public final String mPrefix;
    public int mCurrentField = 0;
    public int mFieldId = -1;
    public int mWriteFieldId = -1;

    /**
     * Reads or writes from the parcel's current position to its current data size, with fresh
     * caches.
     */
    public ParcelVersionedParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel p, int offset, int end, String prefix,
            ArrayMap<String, Method> cache,
            ArrayMap<String, Method> readCache,
            ArrayMap<String, Class> writeCache) {
        super(cache, readCache, writeCache);
        mParcel = p;
        mOffset = offset;
        mEnd = end;
        mCurrentField = mOffset;
        mPrefix = prefix;
    }

    // Moves forward to the given field id; true if it is present
    @Override
    public boolean readField(int fieldId) {
        while (mCurrentField < mEnd) {
            if (mFieldId == fieldId) {
                return true;
            } else if (String.valueOf(mFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                // The fields are sorted, so if we've read a higher fieldId then the one we are
                // looking for isn't in the Parcel
                return false;
            }

            mParcel.setDataPosition(mCurrentField);

            int size = mParcel.readInt();
            mFieldId = mParcel.readInt();
            // Size includes the 8-byte header, so this lands on the next field's header.
            mCurrentField += size;
        }
        return mFieldId == fieldId;
    }

    // Writes the size of the field written last into its header
    @Override
    public void closeField() {
        if (mWriteFieldId >= 0) {
            // An int payload gives 4 + 4 + 4 = 12 written into the size slot.
            int pos = mPositionLookup.get(mWriteFieldId);
            int dataSize = mParcel.dataPosition();

            mParcel.setDataPosition(pos);
            mParcel.writeInt(dataSize - pos);
            mParcel.setDataPosition(dataSize);
        }
    }

    // Creates a parcel for the current field, starting at the current data position
    @Override
    public VersionedParcel createSubParcel() {
        // The child ends at the current field's end, or at this parcel's end if no field was read
        // yet. Its prefix is two spaces longer.
        return new ParcelVersionedParcel(mParcel, mParcel.dataPosition(),
                mCurrentField == mOffset ? mEnd : mCurrentField, mPrefix + "  ",
                mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return mParcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        // A length of -1 marks a null array, matching what writeByteArray writes.
        int len = mParcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        mParcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(mParcel);
    }

    @Override
    public int readInt() {
        return mParcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return mParcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return mParcel.readString();
    }

    // Closes the previous field and writes the header (size placeholder, id) of a new one
    @Override
    public void setOutputField(int fieldId) {
        closeField();
        mWriteFieldId = fieldId;
        mPositionLookup.put(fieldId, mParcel.dataPosition());
        // Writes 0 as a placeholder; closeField() replaces it with the real size once the next field
        // starts.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void writeBoolean(boolean val) {
        mParcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            mParcel.writeInt(b.length);
            mParcel.writeByteArray(b);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, mParcel, 0);
    }

    @Override
    public void writeInt(int val) {
        mParcel.writeInt(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        mParcel.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String val) {
        mParcel.writeString(val);
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            mParcel.writeInt(len);
            mParcel.writeByteArray(b, offset, len);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long val) {
        mParcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        mParcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        mParcel.writeDouble(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        mParcel.writeStrongBinder(val);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        mParcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        mParcel.writeBundle(val);
    }

    @Override
    public long readLong() {
        return mParcel.readLong();
    }

    @Override
    public float readFloat() {
        return mParcel.readFloat();
    }

    @Override
    public double readDouble() {
        return mParcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return mParcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return mParcel.readBundle(getClass().getClassLoader());
    }
}
