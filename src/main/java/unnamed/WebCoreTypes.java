package unnamed;

/**
 * 核心类型：枚举浏览器内核的类型
 */
public class WebCoreTypes {
    /**
     * Web core choices that TbsLoader switches between; only SYSTEM and TBS lead to SDK calls.
     */
    public enum CoreType {
        SYSTEM,
        TBS,
        @Deprecated
        XWALK
    }
}
