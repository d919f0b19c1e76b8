// Stand-in for Android-ObservableScrollView's ScrollState (as bundled in xcod.dev.mcitylibs.osv):
// the direction of the scroll that a touch made.
package xcod.dev.mcitylibs.osv;

public enum ScrollState {
    STOP, UP, DOWN
}
