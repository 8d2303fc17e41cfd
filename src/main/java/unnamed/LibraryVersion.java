/*
 * Supplies the library's fixed version string, which TbsLoader sends as sdk_version.
 */
package unnamed;

public class LibraryVersion {
    /**
     * 返回库版本
     */
    public static String getVersion() {
        return "1.0.11";
    }
}
