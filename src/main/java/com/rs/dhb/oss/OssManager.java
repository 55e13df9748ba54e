/*
 * Uploads one local file to one OSS object key with the Alibaba Cloud OSS Android SDK, configured
 * once through Builder because the constructor is private. uploadWithStsToken builds a client from
 * temporary STS credentials and blocks until the put finishes. It returns the result, or null
 * after logging a client or service error. startUpload makes the same request asynchronously and
 * forwards progress and completion to the optional ProgressCallback and UploadCallback. It also
 * keeps the task so that cancelUpload can stop it. Each upload method creates its own client, so
 * no SDK state is shared between calls.
 */
package com.rs.dhb.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.rs.dhb.base.app.DhbApplication;

public class OssManager {

    private static final String TAG = OssManager.class.getSimpleName();
    private String bucket;
    private Context context;
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;//地域节点
    private String objectKey;//上传之后的文件路径
    private String uploadFilePath;
    private OSSAsyncTask uploadTask;
    private String securityToken;
    private ProgressCallback progressCallback;
    private UploadCallback uploadCallback;

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Cancels only a task that is still running; uploadTask stays null until startUpload gets
        // past its credential checks, so calling this earlier does nothing.
        if (uploadTask != null && !uploadTask.isCanceled() && !uploadTask.isCompleted()) {
            uploadTask.cancel();
        }
    }

    /**
     * 上传进度回调
     */
    public interface ProgressCallback {
        /**
         * Receives each SDK progress event unchanged: the bytes sent so far and the total size.
         */
        void onProgress2(PutObjectRequest putObjectRequest, long currentSize, long totalSize);
    }

    public void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    public interface UploadCallback {
        void onUploadSuccess(PutObjectRequest putObjectRequest, PutObjectResult result);

        void onUploadFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException);
    }

    public void setUploadCallback(UploadCallback callback) {
        uploadCallback = callback;
    }


    /**
     * Blocking upload that ignores this instance's credentials, endpoint and bucket and uses the
     * fixed values below, taking only objectKey, uploadFilePath and context from the instance;
     * returns null when either exception is caught.
     */
    public PutObjectResult uploadWithAccessKey() {
        PutObjectResult result = null;
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");

        OSS oss = new OSSClient(context, "oss-cn-hangzhou.aliyuncs.com", credentialProvider);


        try {
            PutObjectRequest put = new PutObjectRequest("dhb-product-img-test", objectKey,
                    uploadFilePath);
            result = oss.putObject(put);
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();

            Log.e(TAG, "--->>>ClientException");
        } catch (ServiceException e) {
            // 服务异常
            Log.e(TAG, "--->>>getRequestId:" + e.getRequestId());
            Log.e(TAG, "--->>>getErrorCode:" + e.getErrorCode());
            Log.e(TAG, "--->>>getHostId:" + e.getHostId());
            Log.e(TAG, "--->>>getRawMessage:" + e.getRawMessage());
        }

        return result;
    }


    /**
     * Each credential is checked for null first; if any is missing, the method returns without
     * starting a task or calling either callback.
     */
    public void startUpload() {

        if (accessKeyId == null)
            return;
        if (accessKeySecret == null)
            return;
        if (securityToken == null)
            return;

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        // The client is built from the application context rather than directly from the context
        // passed to the Builder.
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider);

        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, uploadFilePath);

        // The listener reads progressCallback at each event, so a callback set after startUpload
        // still receives later progress.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                if (progressCallback != null) {
                    progressCallback.onProgress2(putObjectRequest, currentSize, totalSize);
                }
            }
        });
        //上传的方法
        uploadTask = oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (uploadCallback != null) {
                    uploadCallback.onUploadSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    Log.e(TAG, "--->>>clientException:" + clientException.getMessage());
                }
                // Either exception argument can be null, so each is checked on its own;
                // uploadCallback is told of the failure whatever was logged.
                if (serviceException != null) {
                    Log.e(TAG, "--->>>getRequestId:" + serviceException.getRequestId());
                    Log.e(TAG, "--->>>getErrorCode:" + serviceException.getErrorCode());
                    Log.e(TAG, "--->>>getHostId:" + serviceException.getHostId());
                    Log.e(TAG, "--->>>getRawMessage:" + serviceException.getRawMessage());
                }

                if (uploadCallback != null) {
                    uploadCallback.onUploadFailure(request, clientException, serviceException);
                }
            }
        });


    }

    /**
     * Only Builder calls this, and no method changes these values later, so one instance describes
     * one file and one object key.
     */
    private OssManager(Context context,
                       String bucket,
                       String accessKeyId,
                       String accessKeySecret,
                       String endpoint,
                       String mObjectKey,
                       String uploadFilePath,
                       String securityToken) {
        this.context = context;
        this.bucket = bucket;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.endpoint = endpoint;
        this.objectKey = mObjectKey;
        this.uploadFilePath = uploadFilePath;
        this.securityToken = securityToken;
    }


    /**
     * Used by UploadThread. Unlike startUpload, it does not check the credentials for null, and it
     * builds the client from the DhbApplication instance instead of the context field.
     */
    public PutObjectResult uploadWithStsToken() {
        PutObjectResult result = null;
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        OSS oss = new OSSClient(DhbApplication.getInstance(), endpoint, credentialProvider);

        try {
            PutObjectRequest put = new PutObjectRequest(bucket, objectKey,
                    uploadFilePath);
            // putObject blocks the calling thread until the request completes or fails;
            // UploadThread runs this on its own worker thread.
            result = oss.putObject(put);
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();

            Log.e(TAG, "--->>>ClientException");
        } catch (ServiceException e) {
            // 服务异常
            Log.e(TAG, "--->>>getRequestId:" + e.getRequestId());
            Log.e(TAG, "--->>>getErrorCode:" + e.getErrorCode());
            Log.e(TAG, "--->>>getHostId:" + e.getHostId());
            Log.e(TAG, "--->>>getRawMessage:" + e.getRawMessage());
        }

        return result;
    }

    /**
     * Every field starts as null and is passed to the constructor as is; build does no validation,
     * and the setters may be called in any order.
     */
    public static class Builder {

        private Context context;
        private String bucket;
        private String accessKeyId;
        private String accessKeySecret;
        private String endpoint;//地域节点
        private String objectKey;//上传之后的文件路径
        private String uploadFilePath;
        private String securityToken;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new OssManager from the values set at
         * that moment.
         */
        public OssManager build() {
            return new OssManager(context, bucket, accessKeyId, accessKeySecret, endpoint, objectKey, uploadFilePath, securityToken);
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setUploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
            return this;
        }

        public Builder setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public Builder setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
            return this;
        }
    }
}
