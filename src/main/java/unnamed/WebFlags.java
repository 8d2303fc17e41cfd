/*
 * Holds two per-page switches, one for refreshing and one for back navigation.
 */
package unnamed;

public class WebFlags {
    // 是否允许刷新
    public boolean allowRefresh;
    // 是否允许返回导航
    public boolean allowBack;
}
