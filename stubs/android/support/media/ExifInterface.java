// Stand-in for android.support.media.ExifInterface of the Android Support Library
// (com.android.support:exifinterface, which Maven Central does not serve). Picasso 2.71828 reads
// the orientation of file:// images through it; this reads it with the platform's ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
