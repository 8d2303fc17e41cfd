package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.MtUploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ApiServer;
import server.UploadRoutes;

/**
 * Uploads through UploadManager3, the uploader client and MtUploadService to the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManager3Test {
    private ApiServer server;
    private Application app;

    /** What an UploadListener was told last. */
    private static class Result implements UploadListener {
        volatile String success;
        volatile String failure;
        boolean started;

        @Override
        public void onStart(String token) {
            started = true;
        }

        @Override
        public void onProgress(String token, int progress) {
        }

        @Override
        public void onSuccess(String token, String result) {
            success = result;
        }

        @Override
        public void onCancel(String token, String result) {
            failure = "cancel " + result;
        }

        @Override
        public void onFailure(String token, String result) {
            failure = result;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 2000 && success == null && failure == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.get();
        TestHosts.write(server);
        app = RuntimeEnvironment.getApplication();
        BaseApplication.a(app);
        // the system's binding of the upload service
        Intent intent = new Intent().setClassName(app, MtUploadService.class.getName());
        MtUploadService service = Robolectric.setupService(MtUploadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MtUploadService.class), service.onBind(intent));
        UploadManager3.getInstance().init(app, "upload", false, false);
    }

    @Test
    public void avatarZipLandsOnTheServerAndItsUrlServesTheSameBytes() throws Exception {
        File zip = new File(app.getCacheDir(), "avatar.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("avatar.json"));
            out.write("{\"hair\":3,\"eyes\":1}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        Result result = new Result();
        UploadManager3.getInstance().uploadZip("token-zip", zip.getPath(), result);
        result.await();

        assertNull(result.failure);
        assertNotNull(result.success);
        assertEquals(true, result.started);
        assertArrayEquals(Files.readAllBytes(zip.toPath()), get(result.success));
    }

    @Test
    public void failedUploadIsRetriedThenReported() throws Exception {
        File json = new File(app.getCacheDir(), "feature.json");
        Files.write(json.toPath(), "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        UploadRoutes uploads = UploadRoutes.of(server);

        // two server errors, then the third attempt goes through
        int before = uploads.getUploadCalls();
        uploads.failNextUploads(2);
        Result retried = new Result();
        UploadManager3.getInstance().uploadJson("token-json", json.getPath(), retried);
        retried.await();
        assertNotNull(retried.success);
        assertEquals(3, uploads.getUploadCalls() - before);

        // a server that keeps failing: the first attempt and 30 retries, then the failure
        before = uploads.getUploadCalls();
        uploads.failNextUploads(1000);
        Result failed = new Result();
        UploadManager3.getInstance().uploadFile("token-file", json.getPath(), failed);
        failed.await();
        uploads.failNextUploads(0);
        assertNull(failed.success);
        assertNotNull(failed.failure);
        assertEquals(31, uploads.getUploadCalls() - before);

        // a missing file is not retried
        Result missing = new Result();
        UploadManager3.getInstance().uploadFile("token-file", new File(app.getCacheDir(), "none.png").getPath(), missing);
        missing.await();
        assertNotNull(missing.failure);
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
