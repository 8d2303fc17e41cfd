package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * web页处理器
 *
 */
public interface WebLauncher extends BridgeListener {

    /**
     * 打开网页
     *
     * @param url           网页地址
     * @param parameters    传递的参数
     * @param header        请求头
     * @param animType      动画类型
     * @param inNewTask     是否重新开一个Task
     * @param canGoBack     是否可返回
     * @param requestCode   返回的 requestCode
     */
    void openPage(
            @NonNull String url,
            @NonNull Map<String, String> parameters,
            @NonNull Map<String, String> header,
            @Nullable String animType,
            @NonNull String callback,
            boolean inNewTask,
            boolean canGoBack,
            int requestCode);

    /**
     * 打开网页
     *
     * @param url           网页地址
     * @param parameters    传递的参数
     * @param header        请求头
     * @param animType      动画类型
     * @param inNewTask     是否重新开一个Task
     * @param canGoBack     是否可返回
     * @param requestCode   返回的 requestCode
     */
    void openPageInNewTask(
            @NonNull String url,
            @NonNull Map<String, String> parameters,
            @NonNull Map<String, String> header,
            @Nullable String animType,
            @NonNull String callback,
            boolean inNewTask,
            boolean canGoBack,
            int requestCode);
}
