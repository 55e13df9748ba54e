/*
 * UI-thread Runnable that reports a fixed failure message to the UploadThread's listener when a
 * batch fails.
 */
package com.rs.dhb.oss;

class UploadFailureNotifier implements Runnable {
    final UploadThread uploadThread;

    UploadFailureNotifier(UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
    public void run() {
        this.uploadThread.listener.onFailure("图片上传失败");
    }
}
