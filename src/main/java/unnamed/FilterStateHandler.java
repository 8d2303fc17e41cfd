/*
 * Sends share content from MediaTargetParams by content type and target index. setParams stores
 * the params, and it must run with a non-null value before either share method, which read mState
 * without a null check. shareImage goes through platformShare and shareVideo through intentShare.
 * Type 0 shares the title as text, type 1 a link with extra, text and image URL, type 2 the
 * summary and type 3 the title as an image; index 0 selects the primary target and 1 the secondary
 * one, and any other index does nothing.
 */
package unnamed;

import android.app.Activity;

public class FilterStateHandler extends ShareController {

    /**
     * Set only by setParams.
     */
    private MediaTargetParams mState;

    public FilterStateHandler(Activity activity, int ShareType) {
        super(activity);
        // shareType is inherited from ShareController.
        this.shareType = ShareType;
    }

    @Override
    public void setParams(ShareParams state) {
        // A null argument keeps the previous params; params of another ShareParams type throw
        // ClassCastException at this cast.
        if (state != null) {
            mState = (MediaTargetParams) state;
        }
    }

    @Override
    public void shareImage() {
        // Type 2 is not handled here, so summaries are not shared through platformShare.
        switch (mState.getType()) {
            case 0:
                if (mState.getTargetIndex() == 0) {
                    platformShare.sharePrimaryTargetText(mState.getTitle());
                } else if (mState.getTargetIndex() == 1) {
                    platformShare.shareSecondaryTargetText(mState.getTitle());
                }
                break;
            case 1:
                if (mState.getTargetIndex() == 0) {
                    platformShare.sharePrimaryTargetLink(mState.getLink(), mState.getExtra(), mState.getText(), mState.getImageUrl());
                } else if (mState.getTargetIndex() == 1) {
                    platformShare.shareSecondaryTargetLink(mState.getLink(), mState.getExtra(), mState.getText(), mState.getImageUrl());
                }
                break;
            // Only the secondary target handles image shares here; index 0 does nothing.
            case 3:
                if (mState.getTargetIndex() == 1) {
                    platformShare.shareSecondaryTargetImage(mState.getTitle());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void shareVideo() {
        // Type 1 links are not handled on this path.
        switch (mState.getType()) {
            case 0:
                if (mState.getTargetIndex() == 0) {
                    intentShare.sendPrimaryTargetText(mState.getTitle());
                } else if (mState.getTargetIndex() == 1) {
                    intentShare.sendSecondaryTargetText(mState.getTitle());
                }
                break;
            // Summaries are sent only on this path.
            case 2:
                if (mState.getTargetIndex() == 0) {
                    intentShare.sendPrimaryTargetSummary(mState.getSummary());
                } else if (mState.getTargetIndex() == 1) {
                    intentShare.sendSecondaryTargetSummary(mState.getSummary());
                }
                break;

            // Here, unlike shareImage, only the primary target sends the image.
            case 3:
                if (mState.getTargetIndex() == 0) {
                    intentShare.sendPrimaryTargetImage(mState.getTitle());
                }
                break;

            default:
                break;
        }
    }

}
