/*
 * Mutable settings read by the image-path and init-script builders: a non-empty savePath redirects
 * camera images away from DCIM/Camera, and extraParams values are spliced unquoted into the page
 * init event.
 */
package unnamed;

import java.util.HashMap;

/**
 * H5网页配置
 */
public class WebH5Config {
    private HashMap<String, String> extraParams;
    private String savePath;
    private String name;

    public String getName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setName(String name) {
        this.name = name;
    }
}
