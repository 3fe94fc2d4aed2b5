/*
 * Starts the SyncDisplay client with settings read from the adapter's parameter map and gives it a
 * full-size FrameLayout as its display surface. loadSync builds the layout, hands it to
 * SyncClient, restarts the client and reports a load or a failure. processSyncAudioBuffer then
 * passes audio to the client while it runs. Client state is reached through static SyncClient
 * calls, so every load stops a running client before starting it again.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.BaseAdapter;
import com.soltebex.exceptions.MAdvertiseException;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

import tv.sync.syncdisplay.Options;
import tv.sync.syncdisplay.SyncClient;
import tv.sync.syncdisplay.display.DisplayPermissionDelegate;

public class SyncDisplayAdapter extends BaseAdapter {

    public SyncDisplayAdapter(HashMap<String, String> hashMap, Context context, Handler handler, int timeout) {
        super(hashMap, context, handler, timeout);
    }

    @Override
    public boolean loadSync(MNGPreference preference) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The view is handed to SyncClient before the start, and the same layout is also passed to
        // start and returned through syncDidLoad.
        SyncClient.setView(frameLayout);
        SyncConfig syncConfig = new SyncConfig(mParameters);

        // Success is judged only by SyncClient.isStarted right after the start call.
        if (startSyncClient(syncConfig, frameLayout)) {
            syncDidLoad(frameLayout);
            return true;
        } else {
            syncDidFail(new MAdvertiseException("Something went wrong! SyncDisplay cannot be start"));
            return false;
        }
    }

    @Override
    public void processSyncAudioBuffer(byte[] audioBuffer) {
        // Buffers that arrive while the client is not started are dropped.
        if (SyncClient.isStarted()) {
            SyncClient.processAudioBuffer(audioBuffer);
        }
    }

    public void setSyncDisplayDelegate(DisplayPermissionDelegate delegate) {
        SyncClient.setDisplayPermission(delegate);
    }

    private boolean startSyncClient(SyncConfig syncConfig, ViewGroup viewGroup) {
        // A running client is stopped first, so the new configuration and view replace the old
        // ones.
        if (SyncClient.isStarted()) {
            SyncClient.stop();
        }
        SyncClient.start(mContext, syncConfig.appId, syncConfig.apiUrl, syncConfig.syncOptions, viewGroup);
        return SyncClient.isStarted();
    }

    private class SyncConfig {
        protected String appId;
        protected String apiUrl;
        protected Options syncOptions;

        protected SyncConfig(HashMap<String, String> hashMap) {
            appId = hashMap.get("appId");
            apiUrl = hashMap.get("apiUrl");

            // Only the exact string "1" turns a flag on; a missing key or any other value leaves
            // it false.
            boolean acr = "1".equals(hashMap.get("acr"));
            boolean bufferInjection = "1".equals(hashMap.get("bufferInjection"));

            syncOptions = new Options.Builder(mContext).setAcr(acr).setBufferInjection(bufferInjection).build();
        }
    }
}
