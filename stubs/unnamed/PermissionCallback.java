// Stand-in for the permission result callback of xcod.dev.mcitylibs (ActivityManagePermission):
// told whether every permission asked for was granted.
package unnamed;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
