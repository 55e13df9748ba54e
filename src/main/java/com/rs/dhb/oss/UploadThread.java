/*
 * Uploads each file in a list to OSS, one after another on a worker thread, deriving each object
 * key from the upload parameters and the file name. Each file gets its own OssManager and a
 * blocking STS upload. Keys that succeed are added to the list shared with ImageUploader. Once the
 * loop ends, exactly one notifier is posted to the activity's UI thread.
 */
package com.rs.dhb.oss;

import android.app.Activity;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.rs.dhb.pay.model.GetUploadParamsForStsData;

import java.util.ArrayList;

class UploadThread extends Thread {
    final ImageUploader imageUploader;
    final ArrayList<String> imagePaths;
    final GetUploadParamsForStsData data;
    final Activity activity;
    final ArrayList<String> uploadedPaths;
    final ImageUploader.ImageUploadListener listener;

    UploadThread(ImageUploader imageUploader, ArrayList<String> imagePaths, GetUploadParamsForStsData data, Activity activity, ArrayList<String> uploadedPaths, ImageUploader.ImageUploadListener imageUploadListener) {
        super();
        this.imageUploader = imageUploader;
        this.imagePaths = imagePaths;
        this.data = data;
        this.activity = activity;
        this.uploadedPaths = uploadedPaths;
        this.listener = imageUploadListener;
    }

    @Override
    public void run() {
        super.run();

        for (String path : this.imagePaths) {
            // Takes the name after the last slash and appends it to getDir() without adding a
            // separator; for example, path /a/DHBupload/5_0.jpg with dir img/ gives the key
            // img/5_0.jpg.
            String filename = path.substring(path.lastIndexOf("/") + 1);
            String objectKey = data.getDir() + filename;
            OssManager ossManager = new OssManager.Builder(this.activity)
                    .setAccessKeyId(data.getCredentials().getAccessKeyId())
                    .setAccessKeySecret(data.getCredentials().getAccessKeySecret())
                    .setSecurityToken(data.getCredentials().getSecurityToken())
                    .setBucket(data.getBucket())
                    .setEndpoint(data.getEndPoint())
                    .setObjectKey(objectKey)
                    .setUploadFilePath(path)
                    .build();
            PutObjectResult result = ossManager.uploadWithStsToken();

            if (result != null) {
                uploadedPaths.add(objectKey);
            }
        }

        // Success needs every file uploaded; with even one null result the failure notifier runs,
        // and the keys already uploaded are not reported.
        if (uploadedPaths.size() == imagePaths.size()) {
            this.activity.runOnUiThread(new UploadSuccessNotifier(this));
        } else {
            this.activity.runOnUiThread(new UploadFailureNotifier(this));
        }
    }
}
