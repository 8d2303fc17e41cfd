/*
 * Reports either a sticker entity on success or an error text.
 */
package unnamed;

import com.renvozo.uue.app.common.user.uavatar.StickerEntity;

public interface ClassifyCallback {

    void onSuccess(StickerEntity entity);

    void onError(String result);

}
