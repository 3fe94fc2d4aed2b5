package com.soltebex.sdk.appsfire.i;

/**
 * Runs on the main looper; the url field carries the local file path, and nothing happens without
 * a callback.
 */
class SuccessCallbackRunnable implements Runnable {
    final String url;
    final AdImageUtils.ImageDownloadTask task;

    SuccessCallbackRunnable(AdImageUtils.ImageDownloadTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onSuccess(url);
        }
    }
}
