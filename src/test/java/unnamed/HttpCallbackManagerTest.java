package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackManagerTest {

    /** The host binds FileDownloader's service as Android would. */
    private static void bindDownloadService(Application app) {
        Class<?> service = FileDownloadService.SeparateProcessService.class;
        FileDownloadService instance = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), instance.onBind(null));
    }

    @Test
    public void downloadReportsProgressAndCompletesThroughOnPause() throws Exception {
        ApiServer server = LocalApiServer.get();
        byte[] content = new byte[200_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(new File(server.getFilesDir(), "background_1.zip").toPath(), content);
        Application app = RuntimeEnvironment.getApplication();
        bindDownloadService(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        HttpCallbackManager.getInstance().init(app);

        File target = new File(app.getFilesDir(), "bg/background_1.zip");
        String url = server.getOrigin() + "/files/background_1.zip";
        final List<Long> progress = new ArrayList<>();
        final AtomicReference<DownloadInfo> done = new AtomicReference<>();
        HttpCallbackManager.getInstance().download(url, target.getPath(), new DownloadCallbackAdapter() {
            @Override
            public void onStart(DownloadInfo info) {
            }

            @Override
            public void onProgress(DownloadInfo info, long totalBytes, long downloadedBytes) {
                progress.add(totalBytes);
            }

            @Override
            public void onError(DownloadInfo info, Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onPause(DownloadInfo info) {
                done.set(info);
            }
        });
        long deadline = System.currentTimeMillis() + 20_000;
        while (done.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(url, done.get().getUrl());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertFalse(progress.isEmpty());
        for (long total : progress) {
            assertEquals(content.length, total);
        }
    }
}
