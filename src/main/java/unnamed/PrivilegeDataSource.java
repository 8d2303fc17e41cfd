package unnamed;

import android.content.Context;

import java.util.List;

/**
 * contract to fetch/persist data
 * <p>
 *
 */

public interface PrivilegeDataSource {

    /**
     * fetch tip data from net
     *
     * @param accessToken accessToken
     * @param callback    callback
     */
    void fetchPrivilegeTip(String accessToken, DataCallback callback);

    /**
     * callback
     */
    interface DataCallback {
        /**
         * callback when data fetch success
         */
        void onSuccess();

        /**
         * callback when data fetch fail
         */
        void onFailure();
    }

    /**
     * get available privilege info data list
     *
     * @param context context
     * @return list data
     */
    List<PrivilegeInfo> getPrivilegeList(Context context);

}
