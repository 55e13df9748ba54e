/*
 * UI-thread Runnable that hands the UploadThread's list of uploaded object keys to its listener
 * after every file succeeds.
 */
package com.rs.dhb.oss;

class UploadSuccessNotifier implements Runnable {
    final UploadThread uploadThread;

    UploadSuccessNotifier(UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        this.uploadThread.listener.onSuccess(this.uploadThread.uploadedPaths);
    }
}
