/*
 * Exercises image upload against a local OSS server that each test starts in a temporary folder.
 * ImageUploader is driven through its listener, which reports either the uploaded keys or a
 * message, and the helper upload idles the main looper until one of them arrives. OssManager is
 * driven directly through Recorder, which keeps the last progress size and how the upload ended.
 * Input files hold seeded random bytes, so each stored object can be compared byte for byte with
 * its source. One test also saves bitmaps as JPEG files and decodes them back.
 */
package com.rs.dhb.oss;

import static com.rs.dhb.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.rs.dhb.pay.model.GetUploadParamsForStsData;
import com.rsung.dhbplugin.json.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import stub.OssServer;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
    /**
     * TemporaryFolder gives each test a fresh root for both the server's storage and the input
     * files, and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private OssServer oss;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server keeps its objects under the oss subfolder with the bucket dhb-img; the
        // failure test depends on no-such-bucket not being created here.
        oss = OssServer.start(folder.newFolder("oss"), "dhb-img");
        // A bare Activity is enough to serve as the Context that both ImageUploader and
        // OssManager.Builder receive.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        oss.stop();
    }

    /**
     * Builds the upload parameters by parsing JSON, pointing at the local server's endpoint with
     * dir img/ and fixed keys; a null token becomes a JSON null rather than the text null, which
     * the null-credential test depends on.
     */
    private GetUploadParamsForStsData params(String bucket, String token) {
        return (GetUploadParamsForStsData) JsonUtil.fromJson("{\"bucket\":\"" + bucket + "\",\"endPoint\":\"" + oss.endPoint()
                + "\",\"dir\":\"img/\",\"credentials\":{\"AccessKeyId\":\"ak\",\"AccessKeySecret\":\"sk\",\"SecurityToken\":"
                + (token == null ? "null" : "\"" + token + "\"") + "}}", GetUploadParamsForStsData.class);
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable between runs, so two files of the
        // same size hold the same bytes.
        new Random(size).nextBytes(bytes);
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Uploads and returns the keys on success, or the failure message. */
    private Object upload(List<String> paths, GetUploadParamsForStsData data) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The list is copied so the uploader works on its own list; null is passed through
        // unchanged so the empty case can be tested.
        new ImageUploader().uploadImages(activity, paths == null ? null : new ArrayList<>(paths), data, new ImageUploader.ImageUploadListener() {
            @Override
            public void onSuccess(ArrayList<String> keys) {
                answer.set(keys);
            }

            @Override
            public void onFailure(String message) {
                answer.set(message);
            }
        });
        // Either callback ends the wait, so the result is an ArrayList of keys or a String
        // message, and each test compares it with assertEquals.
        waitUntil("the upload's answer", () -> answer.get() != null);
        return answer.get();
    }

    /**
     * Native graphics mode makes Robolectric encode and decode real JPEG data, so BitmapFactory
     * can rebuild a bitmap from the saved bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedBitmapsAreTwoReadableJpegFiles() throws Exception {
        Map<Integer, Bitmap> bitmaps = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            // Both entries hold the same 2x2 four-colour bitmap under different keys, yet their
            // saved paths must still differ.
            bitmaps.put(i, Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888));
        }
        AtomicReference<ArrayList<String>> saved = new AtomicReference<>();
        // The callback's second argument, the directory, is ignored; only the paths are checked.
        new ImageUploader().saveBitmaps(bitmaps, (paths, directory) -> saved.set(paths));
        waitUntil("the saved paths", () -> saved.get() != null);
        assertEquals(2, saved.get().size());
        assertNotEquals(saved.get().get(0), saved.get().get(1));
        for (String path : saved.get()) {
            assertTrue(path, path.contains("/DHBupload/") && path.endsWith(".jpg"));
            byte[] jpeg = Files.readAllBytes(new File(path).toPath());
            // A non-null decode shows that each file is a readable image, not just a file with the
            // right name.
            assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }
    }

    @Test
    public void uploadedImagesLandInTheBucketByteForByte() throws Exception {
        File a = file("a.jpg", 2000), b = file("b.jpg", 3000);
        // Each key is the dir prefix img/ plus the file's name, in the order the paths were given.
        assertEquals(Arrays.asList("img/a.jpg", "img/b.jpg"), upload(Arrays.asList(a.getPath(), b.getPath()), params("dhb-img", "tok")));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(oss.object("dhb-img", "img/a.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(oss.object("dhb-img", "img/b.jpg").toPath()));
    }

    @Test
    public void missingFileUnknownBucketAndEmptyListFail() throws Exception {
        String a = file("a.jpg", 100).getPath();
        // One missing file fails the whole batch with the same message as an unknown bucket, even
        // though a.jpg exists.
        assertEquals("图片上传失败", upload(Arrays.asList(a, folder.getRoot() + "/gone.jpg"), params("dhb-img", "tok")));
        assertEquals("图片上传失败", upload(Arrays.asList(a), params("no-such-bucket", "tok")));
        // An empty list and a null list both give a second message, distinct from the upload
        // failure.
        assertEquals("没有上传的图片", upload(new ArrayList<String>(), params("dhb-img", "tok")));
        assertEquals("没有上传的图片", upload(null, params("dhb-img", "tok")));
    }

    /**
     * Records both callback kinds for one OssManager; progress starts at -1 so a test can tell
     * that no progress was ever reported.
     */
    private static class Recorder implements OssManager.ProgressCallback, OssManager.UploadCallback {
        final AtomicLong progress = new AtomicLong(-1);
        final AtomicReference<String> end = new AtomicReference<>();
        OssManager manager;

        @Override
        public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
            progress.set(currentSize);
        }

        @Override
        public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
            end.set("success");
        }

        @Override
        public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // A client exception flagged as cancelled counts as cancelled; any other failure,
            // including a service error, counts as failure.
            end.set(clientException != null && clientException.isCanceledException() ? "cancelled" : "failure");
        }
    }

    /**
     * Builds an OssManager from the same parameters the upload helper uses, with object key img/
     * plus the file name, and wires the recorder to it; recorder.manager lets a subclass cancel
     * from inside its callback.
     */
    private OssManager manager(GetUploadParamsForStsData data, File file, Recorder recorder) {
        OssManager manager = new OssManager.Builder(activity).setAccessKeyId("ak").setAccessKeySecret("sk")
                .setSecurityToken(data.getCredentials().getSecurityToken()).setBucket(data.getBucket())
                .setEndpoint(data.getEndPoint()).setObjectKey("img/" + file.getName()).setUploadFilePath(file.getPath()).build();
        manager.setProgressCallback(recorder);
        manager.setUploadCallback(recorder);
        recorder.manager = manager;
        return manager;
    }

    @Test
    public void startUploadReportsProgressThenSuccess() throws Exception {
        File file = file("big.jpg", 300000);
        Recorder recorder = new Recorder();
        manager(params("dhb-img", "tok"), file, recorder).startUpload();
        waitUntil("the end of the upload", () -> recorder.end.get() != null);
        assertEquals("success", recorder.end.get());
        // The last progress report must carry the full size, 300000 bytes.
        assertEquals(file.length(), recorder.progress.get());
        assertTrue(oss.object("dhb-img", "img/big.jpg").exists());
    }

    @Test
    public void nullCredentialSendsNothingAndCancelEndsTheUpload() throws Exception {
        Recorder idle = new Recorder();
        manager(params("dhb-img", null), file("a.jpg", 100), idle).startUpload();
        // With a null token no callback arrives within the 300 ms given here, and the server
        // counts zero requests.
        Thread.sleep(300);
        assertEquals(null, idle.end.get());
        assertEquals(0, oss.requests.get());

        Recorder cancelled = new Recorder() {
            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                // For the 8000000-byte file this cancels once more than 2000000 bytes are
                // reported; each later report calls cancelUpload again.
                if (currentSize > totalSize / 4) {
                    manager.cancelUpload();
                }
            }
        };
        manager(params("dhb-img", "tok"), file("huge.jpg", 8000000), cancelled).startUpload();
        waitUntil("the end of the upload", () -> cancelled.end.get() != null);
        // Cancellation must reach onUploadFailure as a cancelled client exception, not as success
        // or a plain failure.
        assertEquals("cancelled", cancelled.end.get());
    }
}
