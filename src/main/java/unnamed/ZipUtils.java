/*
 * Builds a flat ZIP archive from a list of files, and extracts ZIP data from a file path or any
 * stream into a target directory. zipFiles stores each file under its bare name and returns null
 * when writing fails. unzipFile opens the file and passes the stream to unzipStream, which
 * performs the extraction and throws IOException on any problem.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static File zipFiles(List<File> files, String path) {
        File zipFile = new File(path);
        // The FileOutputStream below creates the file anyway, so a failure here is only printed.
        if (!zipFile.exists())
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        // Create a buffer for reading the files
        byte[] buf = new byte[1024];

        // Create the ZIP file
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {

            // Compress the files
            for (int i = 0; i < files.size(); i++) {
                // Each entry uses only the file's name, so two inputs named "a.txt" in different
                // folders give a duplicate entry. putNextEntry then throws a ZipException, which
                // is an IOException, and the method returns null.
                try (FileInputStream in = new FileInputStream(files.get(i))) {
                // Add ZIP entry to output stream.
                out.putNextEntry(new ZipEntry(files.get(i).getName()));
                // Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // Complete the entry
                out.closeEntry();
                in.close();
                }
            }
            // Complete the ZIP file
            out.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
            return null;
        }
        return zipFile;
    }

    public static void unzipFile(String zipFile, String targetDir) throws IOException {
        InputStream is = new FileInputStream(zipFile);
        try {
            unzipStream(is, targetDir);
        } finally {
            // The caller's input stream is closed whether extraction succeeds or throws.
            is.close();
        }
    }

    public static void unzipStream(InputStream zipStream, String targetDir) throws IOException {
        File dir = new File(targetDir);
        // 创建输出目录
        if (!dir.exists()) dir.mkdirs();

        // Reached when targetDir names an existing plain file or when mkdirs could not create it.
        if (!dir.isDirectory()) {
            throw new IOException("Invalid unzip destination directory " + dir);
        }

        if (zipStream == null) {
            throw new IOException("InputStream is null");
        }

        // The trailing separator stops a sibling such as "out2" from passing the prefix test meant
        // for "out".
        String canonicalDir = dir.getCanonicalPath() + File.separator;
        ZipEntry entry;
        String entryName;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipStream));
        byte[] buf = new byte[1024];
        while ((entry = zis.getNextEntry()) != null) {
            entryName = entry.getName();
            // Reject entries that would be written outside the target directory
            if (!new File(targetDir + File.separator + entryName).getCanonicalPath().startsWith(canonicalDir)) {
                throw new IOException("Invalid zip entry " + entryName);
            }
            if (entry.isDirectory()) {
                File subDir = new File(targetDir + File.separator + entryName);
                subDir.mkdirs();
                continue;
            }
            File target;
            String[] names;
            // Entry names use "/" as the ZIP format requires. Each parent of the last part is
            // created in turn, so "a/b/c.txt" creates targetDir/a and then targetDir/a/b.
            names = entryName.split("/");
            if (null != names) {
                // Create the parent directories of the entry one level at a time
                String baseDir = "";
                for (int i = 0; i < names.length - 1; i++) {
                    baseDir = baseDir + "/" + names[i];
                    target = new File(targetDir + File.separator + baseDir);
                    if (!target.exists()) {
                        target.mkdir();
                    }
                }
            }
            // The file is opened without append, so an existing file with the same name is
            // overwritten.
            try (FileOutputStream fos = new FileOutputStream(targetDir + File.separator + entryName)) {
            int len;
            while ((len = zis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
            }
            zis.closeEntry();
        }
        // Closing the ZipInputStream also closes the stream it wraps, including the caller's
        // zipStream.
        zis.close();
    }

}
