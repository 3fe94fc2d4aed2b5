// Stand-in for the sync.tv SyncDisplay display permission delegate: asked before the overlay shows.
package tv.sync.syncdisplay.display;

public interface DisplayPermissionDelegate {
    boolean isDisplayAllowed();
}
