/*
 * DressUpListener whose four callbacks all do nothing. It can be passed where a listener is
 * required, or extended to override only the callbacks that are needed.
 */
package unnamed;

import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;

public class EmptyTextureListener implements DressUpPresenter.DressUpListener {

	@Override
	public void onFeatureRemoved(FeatureTextureEntity entity) {

	}

	@Override
	public void onFeatureApplied(FeatureTextureEntity entity) {

	}

	@Override
	public void onStickerApplied(StickerTextureEntity entity) {

	}

	@Override
	public void onPathApplied(String localPath) {

	}
}
