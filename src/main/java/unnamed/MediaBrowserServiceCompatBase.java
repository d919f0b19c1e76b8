package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Build;
import android.os.Bundle;
import android.service.media.MediaBrowserService;

import java.util.List;

/**
 * Base pieces of the framework media browser service that MediaBrowserCompatApi26 builds on.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaBrowserServiceCompatBase {

    /**
     * The callbacks a service hands its requests to; MediaBrowserCompatApi26.ServiceCallbacks adds
     * the loading call.
     */
    public interface ServiceCallbacksBase {
    }

    /**
     * A framework MediaBrowserService attached to the given context. Subclasses answer loads through
     * the three-argument onLoadChildren.
     */
    public abstract static class ServiceBaseImpl extends MediaBrowserService {
        public final ServiceCallbacksBase callbacks;

        public ServiceBaseImpl(Context context, ServiceCallbacksBase callbacks) {
            attachBaseContext(context);
            this.callbacks = callbacks;
        }

        /**
         * The callbacks offer no browsing root, so no client is let in.
         */
        @Override
        public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
            return null;
        }

        @Override
        public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
            onLoadChildren(parentId, result, null);
        }
    }
}
