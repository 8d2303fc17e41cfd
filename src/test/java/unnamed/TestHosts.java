package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ApiServer;

/**
 * Writes the test-server setting that AppConfig2 reads (ConfigForTest_UUE.xml), pointing the API
 * and static hosts at the local server. AppConfig2 reads it once per test JVM, so every test that
 * reaches AppConfig2 writes it first.
 */
final class TestHosts {

    static void write(ApiServer server) throws Exception {
        File config = new File(StoragePaths.getBasePath() + "ConfigForTest_UUE.xml");
        String xml = "<config>"
                + "<item name=\"api_ssl_host\">" + server.getOrigin() + "</item>"
                + "<item name=\"static_ssl_host\">" + server.getOrigin() + "</item>"
                + "</config>";
        Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    private TestHosts() {
    }
}
