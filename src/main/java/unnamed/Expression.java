package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * One expression effect: an animation package played when the face's blend shapes fall in its
 * trigger ranges. Stored in PIXAR_EFFECT_ENTITY by PixarEffectEntityDao; progress, the
 * downloading flag and the parsed ranges live in memory only.
 */
public class Expression {
    /** Download state: 1 once the package is downloaded and unzipped. */
    public static final int STATE_DOWNLOADED = 1;

    private Long id;
    private String name;
    private String tips;
    private String androidPackageUrl;
    private String cover;
    private Integer state;
    private int arId;
    private String faceExpString;
    private String iosPackageUrl;

    private transient int progress;
    private transient boolean downloading;
    private transient List<BlendShapeRange> blendShapeRanges;

    /** As the DAO reads a row. */
    public Expression(Long id, String name, String tips, String androidPackageUrl, String cover, Integer state,
                      int arId, String faceExpString, String iosPackageUrl) {
        this.id = id;
        this.name = name;
        this.tips = tips;
        this.androidPackageUrl = androidPackageUrl;
        this.cover = cover;
        this.state = state;
        this.arId = arId;
        this.faceExpString = faceExpString;
        this.iosPackageUrl = iosPackageUrl;
    }

    /** As ExpressionParser reads a server item; arId is the list's category. */
    public Expression(long id, String name, String tips, String androidPackageUrl, String iosPackageUrl, String cover,
                      int arId) {
        this(id, name, tips, androidPackageUrl, cover, null, arId, "", iosPackageUrl);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAndroidPackageUrl() {
        return androidPackageUrl;
    }

    public void setAndroidPackageUrl(String androidPackageUrl) {
        this.androidPackageUrl = androidPackageUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getArId() {
        return arId;
    }

    public void setArId(int arId) {
        this.arId = arId;
    }

    public String getFaceExpString() {
        return faceExpString;
    }

    /** The raw face_exps JSON; the ranges are parsed from it again when next asked for. */
    public void setFaceExpString(String faceExpString) {
        this.faceExpString = faceExpString;
        this.blendShapeRanges = null;
    }

    public String getIosPackageUrl() {
        return iosPackageUrl;
    }

    public void setIosPackageUrl(String iosPackageUrl) {
        this.iosPackageUrl = iosPackageUrl;
    }

    public String getPackageUrl() {
        return androidPackageUrl;
    }

    public String getCoverUrl() {
        return cover;
    }

    /** Effects with a package are animations played from their unzipped directory. */
    public boolean isAnimation() {
        return !TextUtils.isEmpty(androidPackageUrl);
    }

    /** Where the package is unzipped: a directory named after the effect. */
    public String getAnimationPath() {
        return StoragePaths.getStorageDir() + "pixar" + File.separator + name;
    }

    public Integer getDownloadState() {
        return state;
    }

    public void setDownloadState(Integer state) {
        this.state = state;
    }

    public boolean isDownloaded() {
        return state != null && state == STATE_DOWNLOADED;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setBlendShapeRanges(List<BlendShapeRange> blendShapeRanges) {
        this.blendShapeRanges = blendShapeRanges;
    }

    /** The trigger ranges, parsed from the stored face_exps the first time (null if none). */
    public List<BlendShapeRange> getTriggerRanges() {
        if (blendShapeRanges == null) {
            blendShapeRanges = ExpressionParser.parseFaceExpressions(faceExpString);
        }
        return blendShapeRanges;
    }
}
