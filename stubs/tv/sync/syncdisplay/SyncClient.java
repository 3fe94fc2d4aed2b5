// Stand-in for the sync.tv SyncDisplay client: starts only with an app id and an API url (no network);
// while started with buffer injection on, an injected non-empty audio buffer counts as a sync and shows
// one overlay view in the registered view, if the display permission delegate (when set) allows it.
package tv.sync.syncdisplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import tv.sync.syncdisplay.display.DisplayPermissionDelegate;

public class SyncClient {

    private static ViewGroup view;
    private static Options options;
    private static DisplayPermissionDelegate permission;
    private static View overlay;
    private static boolean started;

    public static void setView(ViewGroup viewGroup) {
        view = viewGroup;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void start(Context context, String appId, String apiUrl, Options syncOptions, ViewGroup viewGroup) {
        view = viewGroup;
        options = syncOptions;
        started = appId != null && !appId.isEmpty() && apiUrl != null && !apiUrl.isEmpty();
    }

    public static void stop() {
        started = false;
        if (overlay != null && view != null) {
            view.removeView(overlay);
        }
        overlay = null;
    }

    public static void processAudioBuffer(byte[] buffer) {
        if (!started || !options.bufferInjection || buffer == null || buffer.length == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && overlay == null && view != null && (permission == null || permission.isDisplayAllowed())) {
                overlay = new View(view.getContext());
                view.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public static void setDisplayPermission(DisplayPermissionDelegate delegate) {
        permission = delegate;
    }
}
