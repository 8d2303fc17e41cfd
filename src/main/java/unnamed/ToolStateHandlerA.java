/*
 * Shares MediaSourceParams content, choosing the call by content type and source index 0 or 1;
 * other indexes do nothing. shareImage uses platformShare for types 0, 1 and 3, and shareVideo
 * uses intentShare for types 0, 2 and 3. Type 0 shares the title as text, 1 a link with extra,
 * text and image URL, 2 the summary and 3 the title as an image.
 */
package unnamed;

import android.app.Activity;

public class ToolStateHandlerA extends ShareController {

    private MediaSourceParams mState;

    public ToolStateHandlerA(Activity activity, int ShareType) {
        super(activity);
        this.shareType = ShareType;
    }

    /**
     * Must be called with non-null params before the share methods, which read mState without a
     * null check.
     */
    @Override
    public void setParams(ShareParams state) {
        // A null argument keeps the earlier params; any other ShareParams subtype fails this cast.
        if (state != null) {
            mState = (MediaSourceParams) state;
        }
    }

    @Override
    public void shareImage() {
        // Type 2 summaries are not shared on this path.
        switch (mState.getType()) {
            case 0:
                if (mState.getSourceIndex() == 0) {
                    platformShare.sharePrimarySourceText(mState.getTitle());
                } else if (mState.getSourceIndex() == 1) {
                    platformShare.shareSecondarySourceText(mState.getTitle());
                }
                break;
            case 1:
                if (mState.getSourceIndex() == 0) {
                    platformShare.sharePrimarySourceLink(mState.getLink(), mState.getExtra(), mState.getText(), mState.getImageUrl());
                } else if (mState.getSourceIndex() == 1) {
                    platformShare.shareSecondarySourceLink(mState.getLink(), mState.getExtra(), mState.getText(), mState.getImageUrl());
                }

                break;
            case 3:
                if (mState.getSourceIndex() == 0) {
                    platformShare.sharePrimarySourceImage(mState.getTitle());
                } else if (mState.getSourceIndex() == 1) {
                    platformShare.shareSecondarySourceImage(mState.getTitle());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void shareVideo() {
        // Type 1 links are not sent on this path.
        switch (mState.getType()) {
            case 0:
                if (mState.getSourceIndex() == 0) {
                    intentShare.sendPrimarySourceText(mState.getTitle());
                } else if (mState.getSourceIndex() == 1) {
                    intentShare.sendSecondarySourceText(mState.getTitle());
                }
                break;
            case 2:
                if (mState.getSourceIndex() == 0) {
                    intentShare.sendPrimarySourceSummary(mState.getSummary());
                } else if (mState.getSourceIndex() == 1) {
                    intentShare.sendSecondarySourceSummary(mState.getSummary());
                }
                break;
            case 3:
                if (mState.getSourceIndex() == 0) {
                    intentShare.sendPrimarySourceImage(mState.getTitle());
                } else if (mState.getSourceIndex() == 1) {
                    intentShare.sendSecondarySourceImage(mState.getTitle());
                }
                break;
            default:
                break;
        }

    }

}
