package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ApiServer;

/**
 * The local API server for the tests: started once per test JVM on a free port, with its
 * catalogue data from stubs/server/data and a fresh files folder. It writes the setting that
 * AppConfig2 reads (ConfigForTest_UUE.xml under StoragePaths.getBasePath()), so get() must run
 * before anything loads AppConfig2 or a URL holder.
 */
final class LocalApiServer {
    private static ApiServer server;

    static synchronized ApiServer get() throws Exception {
        if (server == null) {
            File files = Files.createTempDirectory("api-files").toFile();
            server = new ApiServer(new File("stubs/server/data"), files).start(0);
        }
        // Each test has its own storage folder, so the setting is written for every test.
        String origin = server.getOrigin();
        File config = new File(StoragePaths.getBasePath() + "ConfigForTest_UUE.xml");
        config.getParentFile().mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n"
                + "    <item name=\"api_ssl_host\">" + origin + "</item>\n"
                + "    <item name=\"static_ssl_host\">" + origin + "</item>\n"
                + "    <item name=\"im_host\">" + origin + "</item>\n"
                + "</config>\n";
        Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return server;
    }

    private LocalApiServer() {
    }
}
