package unnamed;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 用于维护已选图片
 */
public class UriViewCache {

    /**
     * getCount and hasCapacity look only at selectedUris. addItem writes to selectedUris,
     * addedUris and uriViewMap, so each added item raises the count, and clearSelected leaves
     * addedUris and uriViewMap untouched.
     */
    private ArrayList<Uri> selectedUris;
    private Map<Uri, View> uriViewMap;
    private ArrayList<Uri> addedUris;

    // 最大可以添加的图片数量
    private static final int MAX_ITEM = 5;

    public UriViewCache() {
        // MAX_ITEM sets only the initial capacity here; the lists still grow beyond 5.
        selectedUris = new ArrayList<>(MAX_ITEM);
        uriViewMap = new HashMap<>(MAX_ITEM);
        addedUris = new ArrayList<>(MAX_ITEM);
    }

    /**
     * 添加uri及其对应的View
     * */
    public void addItem (Uri uri, View view) {
        selectedUris.add(uri);
        addedUris.add(uri);
        uriViewMap.put(uri, view);
    }

    public int getCount () {
        return selectedUris.size();
    }

    /**
     * 可否添加
     * @return  true  可以
     */
    public boolean hasCapacity () {
        return (getCount() < MAX_ITEM);
    }

    /**
     * 清除数据
     * */
    public void clearSelected () {
        selectedUris.clear();
    }

}
