package unnamed;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/**
 * The local API server for the tests: started once per test JVM on a free port, with its
 * catalogue data from stubs/server/data and a fresh files folder.
 */
final class LocalApiServer {
    private static ApiServer server;

    static synchronized ApiServer get() throws Exception {
        if (server == null) {
            File files = Files.createTempDirectory("api-files").toFile();
            server = new ApiServer(new File("stubs/server/data"), files).start(0);
        }
        return server;
    }

    private LocalApiServer() {
    }
}
