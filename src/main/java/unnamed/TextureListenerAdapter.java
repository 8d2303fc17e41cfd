/*
 * Stores texture choices in TextureDbHelper. The category save is queued on
 * ThreadPoolTaskExecutor, while a texture's download-state update runs on the calling thread with
 * the given index.
 */
package unnamed;

import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

public class TextureListenerAdapter implements TextureListener {
	@Override
	public void onCategorySelected(final TextureCategoryEntity category) {
		ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
			@Override
			public void doWork() {
				TextureDbHelper.getInstance().saveCategory(category);
			}
		});
	}

	@Override
	public void onTextureSelected(AdapterTextureEntity entity, int index) {
		TextureDbHelper.getInstance().updateDownloadState(entity, index);
	}
}
