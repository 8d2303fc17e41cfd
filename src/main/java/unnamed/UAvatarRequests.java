/*
 * Builds GET requests for avatar sticker data through ApiClient. Each sends the access token as
 * the Access-Token header, plus ar_id and unity_sdk_version parameters. requestUAvatar calls the
 * category URL; requestUAvatarInCategories calls the list URL and adds category_ids when parentIds
 * is non-empty.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UAvatarRequests {

	public static void requestUAvatar(String accessToken, String mobileUnityVersion, int arId, SuccessCallback<String> success, ErrorCallback error) {
		Map<String, String> header = new HashMap<>();
		header.put("Access-Token", accessToken);

		Map<String, String> params = new HashMap<>();
		params.put("ar_id", String.valueOf(arId));
		params.put("unity_sdk_version", mobileUnityVersion);
		ApiClient.getInstance().get(ResourceUrls.stickerCategoryUrl, header, params, success, error);
	}

	public static void requestUAvatarInCategories(String accessToken, String mobileUnityVersion, List<Integer> parentIds, int arId, SuccessCallback<String> success,
			ErrorCallback error) {
		Map<String, String> header = new HashMap<>();
		header.put("Access-Token", accessToken);

		Map<String, String> params = new HashMap<>();
		if (parentIds != null && parentIds.size() > 0) {
			// comma separated list of category ids
			StringBuilder idBuilder = new StringBuilder();
			// Appends every id but the last followed by a comma, then the last on its own, so [3,
			// 8, 12] becomes "3,8,12" with no trailing comma; a null or empty list omits
			// category_ids.
			for (int i = 0; i < parentIds.size() - 1; i ++) {
				idBuilder.append(parentIds.get(i)).append(",");
			}
			idBuilder.append(parentIds.get(parentIds.size() - 1));
			params.put("category_ids", idBuilder.toString());
		}
		params.put("ar_id", String.valueOf(arId));
		params.put("unity_sdk_version", mobileUnityVersion);
		ApiClient.getInstance().get(ResourceUrls.stickerListUrl, header, params, success, error);
	}
}
