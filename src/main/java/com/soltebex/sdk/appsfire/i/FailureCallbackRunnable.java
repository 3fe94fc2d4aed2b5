/*
 * Posted to the main handler by ImageDownloadTask to deliver a download error; it does nothing if
 * the task has no callback.
 */
package com.soltebex.sdk.appsfire.i;

class FailureCallbackRunnable implements Runnable {
    final Exception error;
    final AdImageUtils.ImageDownloadTask task;

    FailureCallbackRunnable(AdImageUtils.ImageDownloadTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onFailure(error);
        }
    }
}
