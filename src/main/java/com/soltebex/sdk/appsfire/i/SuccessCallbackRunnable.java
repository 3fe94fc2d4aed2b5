package com.soltebex.sdk.appsfire.i;

/**
 * Runs on the main looper and passes on the local path of the downloaded file; nothing happens
 * without a callback.
 */
class SuccessCallbackRunnable implements Runnable {
    final String filePath;
    final AdImageUtils.ImageDownloadTask task;

    SuccessCallbackRunnable(AdImageUtils.ImageDownloadTask task, String filePath) {
        this.task = task;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onSuccess(filePath);
        }
    }
}
