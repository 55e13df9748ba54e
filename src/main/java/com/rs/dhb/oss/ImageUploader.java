/*
 * Writes bitmaps as JPEG files under a DHBupload directory on external storage and uploads local
 * image files to OSS, both off the UI thread. saveBitmaps reports the written paths to a
 * SaveCallback from its worker thread. uploadImages passes paths and STS upload parameters to an
 * UploadThread, whose outcome reaches the ImageUploadListener on the activity's UI thread.
 */
package com.rs.dhb.oss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.rs.dhb.pay.model.GetUploadParamsForStsData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ImageUploader {

    private static final String TAG = ImageUploader.class.getSimpleName();

    public interface SaveCallback {
        /**
         * Called once per saveBitmaps call, on the worker thread.
         */
        void onSaved(ArrayList<String> filepaths, final String direcotry);
    }

    /**
     * 将Bitmap保存为jpg文件
     */
    public void saveBitmaps(Map<Integer, Bitmap> imageBitmaps, SaveCallback callback) {

        // Holds only files written without an IOException, so it can be shorter than the map.
        ArrayList<String> imgPaths = new ArrayList<>();
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DHBupload";
        final File fileDic = new File(dirPath);

        if (!fileDic.exists() && !fileDic.isDirectory()) {
            fileDic.mkdirs();
        }

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Set<Integer> keys = imageBitmaps.keySet();

                    for (int i : keys) {
                        try {
                            Bitmap bitmap = imageBitmaps.get(i);
                            // The file name is the current time in milliseconds and the map key, so
                            // two bitmaps saved within the same millisecond still get two paths.
                            File imageFile = new File(dirPath + "/" + System.currentTimeMillis() + "_" + i + ".jpg");

                            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                            try {
                                // Quality 100 is the highest JPEG quality; the finally block
                                // closes the stream even if compress throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }

                            imgPaths.add(imageFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onSaved(imgPaths, dirPath);
                }
            }
        }.start();
    }


    public interface ImageUploadListener {

        void onSuccess(ArrayList<String> paths);

        void onFailure(String message);
    }

    /**
     * With no paths it posts a failure to the UI thread, otherwise it starts an UploadThread;
     * either way the listener runs on the UI thread.
     */
    public void uploadImages(final Activity activity, ArrayList<String> imagePaths, final GetUploadParamsForStsData data, final ImageUploadListener listener) {

        try {
            if (imagePaths != null && imagePaths.size() > 0) {

                // The thread adds one OSS object key per uploaded file, and the success notifier
                // hands this list to the listener.
                final ArrayList<String> uploadedPaths = new ArrayList<>();
                UploadThread uploadThread = new UploadThread(this, imagePaths,data,activity,uploadedPaths,listener);
                uploadThread.start();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure("没有上传的图片");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
