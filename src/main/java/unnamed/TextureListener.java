package unnamed;

import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

/**
 * 素材管理接口
 */
public interface TextureListener {
	/**
	 * 记录选中的类型
	 * @param category 素材类型
	 */
	void onCategorySelected(TextureCategoryEntity category);

	/**
	 * 记录所选素材
	 * @param entity 素材
	 */
	void onTextureSelected(AdapterTextureEntity entity,int progress);
}
