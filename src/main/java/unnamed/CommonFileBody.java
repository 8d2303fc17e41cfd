/*
 * Adds a display file name, an extension string and the file's own name to the inherited file
 * fields. The fields are public, and the setters return this.
 */
package unnamed;

/**
 * 通用文件内容定义
 */
public class CommonFileBody extends FileMsgBody {

    /**
     * 普通文件名
     */
    public String fileName;

    /**
     * 扩展信息
     */
    public String ext;
    /** The file's own name; fileName holds the title. */
    public String fileNameOriginal;

    public String getFileName() {
        return fileName;
    }

    /**
     * the file name
     * 文件名
     */
    public CommonFileBody setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public CommonFileBody setFileNameOriginal(String fileNameOriginal) {
        this.fileNameOriginal = fileNameOriginal;
        return this;
    }

    public String getExt() {
        return ext;
    }

    /**
     * the file type extend
     * 文件扩展字段
     */
    public CommonFileBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public String toString() {
        // The inherited fields are printed between fileName and ext, and fileNameOriginal is not
        // printed.
        return "CommonFileBody{" +
                "fileName='" + fileName + '\'' +
                super.toString() +
                ", ext='" + ext + '\'' +
                '}';
    }
}
