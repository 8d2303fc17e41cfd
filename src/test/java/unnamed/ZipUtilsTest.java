package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zippedFilesUnzipToTheirNamesWithTheirBytes() throws IOException {
        File a = tmp.newFile("face.json");
        File b = tmp.newFile("avatar.txt");
        Files.write(a.toPath(), "{\"id\":1}".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "hair=3".getBytes(StandardCharsets.UTF_8));
        File zip = ZipUtils.zipFiles(Arrays.asList(a, b), new File(tmp.getRoot(), "out.zip").getPath());

        File target = new File(tmp.getRoot(), "unzipped");
        ZipUtils.unzipFile(zip.getPath(), target.getPath());

        assertEquals("{\"id\":1}", read(new File(target, "face.json")));
        assertEquals("hair=3", read(new File(target, "avatar.txt")));
    }

    @Test
    public void nestedEntriesGetTheirDirectoriesAndEscapingEntriesAreRefused() throws IOException {
        File target = new File(tmp.getRoot(), "pack");
        ZipUtils.unzipStream(zipOf("textures/hair/1.png", "png"), target.getPath());
        assertEquals("png", read(new File(target, "textures/hair/1.png")));

        try {
            ZipUtils.unzipStream(zipOf("../evil.txt", "x"), target.getPath());
            fail("an entry outside the target was written");
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
    }

    private static ByteArrayInputStream zipOf(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
