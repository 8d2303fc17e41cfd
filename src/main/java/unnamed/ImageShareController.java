/*
 * Image share controller: setParams keeps the params cast to ImageShareParams and ignores null,
 * and shareImage sends their image path through the platform helper's shareMeipai, so setParams
 * must be called first.
 */
package unnamed;

import android.app.Activity;

public class ImageShareController extends ShareController {

    private ImageShareParams imageParams;

    public ImageShareController(Activity activity, int shareType) {
        super(activity);
        this.shareType = shareType;
    }

    @Override
    public void setParams(ShareParams shareParams) {
        if (shareParams != null)
            this.imageParams = (ImageShareParams) shareParams;
    }

    @Override
    public void shareImage() {
        platformShare.shareMeipai(imageParams.getImagePath());
    }

    @Override
    public void shareVideo() {

    }

}
