/*
 * Shares AppShareParams content, through platformShare in shareImage and through intentShare in
 * shareVideo; type 0 is title text with the app id, type 1 a link and type 2 a summary. setParams
 * must be given non-null params before either share call.
 */
package unnamed;

import android.app.Activity;

public class StickerStateHandler extends ShareController {

    private AppShareParams mState;

    public StickerStateHandler(Activity activity, int ShareType) {
        super(activity);
        this.shareType = ShareType;
    }

    @Override
    public void setParams(ShareParams state) {
        if (state != null) {
            mState = (AppShareParams) state;
        }
    }

    @Override
    public void shareImage() {
        switch (mState.getType()) {

            // Type 2 therefore triggers two shares, the summary and then the title text.
            case 2:
                platformShare.shareAppSummary(mState.getSummary());
                // falls through to the text share
            case 0:
                platformShare.shareAppText(mState.getTitle(), mState.getAppId());
                break;
            case 1:
                platformShare.shareAppLink(mState.getLink(), mState.getExtra(), mState.getText(), mState.getImageUrl(), mState.getAppId());
                break;
            default:
                break;
        }

    }

    @Override
    public void shareVideo() {
        // Only types 0 and 2 are sent here; links do nothing.
        switch (mState.getType()) {

            case 0:
                intentShare.sendAppText(mState.getTitle(), mState.getAppId());
                break;
            case 2:
                intentShare.sendAppSummary(mState.getSummary());
                break;
            default:
                break;
        }
    }

}
