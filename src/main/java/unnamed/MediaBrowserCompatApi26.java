/*
 * Bridges the platform MediaBrowserService on API 26 to callback-based code. ServiceImpl receives
 * onLoadChildren, wraps the platform Result in a ResultWrapper, and forwards it with the options
 * bundle to ServiceCallbacks.loadChildren. The callbacks answer later with parcelled items and a
 * flags value. ResultWrapper turns those parcels into MediaItem objects and writes the flags into
 * the Result by reflection before sending. createImpl returns the service object typed as a plain
 * Object.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowserCompatApi26 {

    public static Field flagsField;

    static {
        try {
            // Looks up the private mFlags field once, when the class loads. If the field does not
            // exist, a warning is logged and flagsField stays null, so sendResultWithFlags sends
            // items without setting flags.
            flagsField = MediaBrowserService.Result.class.getDeclaredField("mFlags");
            flagsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.w("MBSCompatApi26", e);
        }
    }

    public interface ServiceCallbacks extends MediaBrowserServiceCompatBase.ServiceCallbacksBase {
        void loadChildren(String parentId, ResultWrapper result, Bundle options);
    }

    public static class ServiceImpl extends MediaBrowserServiceCompatBase.ServiceBaseImpl {
        public ServiceImpl(Context context, ServiceCallbacks serviceCallbacks) {
            super(context, serviceCallbacks);
        }

        @Override
        public void onLoadChildren(String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result,
                Bundle options) {
            // Prepares the options bundle's class loader before the bundle is handed on to the
            // callbacks.
            MediaSessionCompat.ensureClassLoader(options);
            ((ServiceCallbacks) callbacks)
                    .loadChildren(parentId, new ResultWrapper(result), options);
        }
    }

    public static class ResultWrapper {
        public MediaBrowserService.Result mResultObj;

        public ResultWrapper(MediaBrowserService.Result resultObj) {
            mResultObj = resultObj;
        }

        /**
         * A null list is returned as null. Otherwise each Parcel is rewound to position 0, read
         * into a MediaItem and recycled, so callers must not reuse those parcels afterwards.
         */
        public List<MediaBrowser.MediaItem> convertItems(List<Parcel> itemList) {
            if (itemList == null) {
                return null;
            }
            List<MediaBrowser.MediaItem> items = new ArrayList<MediaBrowser.MediaItem>();
            for (Parcel itemHolder : itemList) {
                itemHolder.setDataPosition(0);
                items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(itemHolder));
                itemHolder.recycle();
            }
            return items;
        }

        public void sendResultWithFlags(List<Parcel> itemList, int flags) {
            try {
                // Flags are written into the Result before sendResult so they go out with the
                // items. A reflection failure is only logged, and the items are still sent.
                if (flagsField != null) {
                    flagsField.setInt(mResultObj, flags);
                }
            } catch (IllegalAccessException e) {
                Log.w("MBSCompatApi26", e);
            }
            mResultObj.sendResult(convertItems(itemList));
        }
    }

    public static Object createImpl(Context context, ServiceCallbacks callbacks) {
        return new ServiceImpl(context, callbacks);
    }
}
