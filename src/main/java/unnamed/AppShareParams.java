/*
 * Share parameters that add an app id string to the common fields.
 */
package unnamed;

public class AppShareParams extends ShareParams {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
