// Stand-in for xcod.dev.mcitylibs' ActivityManagePermission: an AppCompatActivity that checks
// runtime permissions, requests the missing ones and reports the result to a PermissionCallback.
package xcod.dev.mcitylibs.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCallback;

public class ActivityManagePermission extends AppCompatActivity {

    private final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    private int lastRequestCode = 0;

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void askPermission(String permission, PermissionCallback callback) {
        askPermissions(new String[]{permission}, callback);
    }

    /**
     * Calls back at once when every permission is already granted; otherwise requests the missing
     * ones and calls back from onRequestPermissionsResult.
     */
    public void askPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(this, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        lastRequestCode = (lastRequestCode % 0xff) + 1;
        pendingCallbacks.put(lastRequestCode, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), lastRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
