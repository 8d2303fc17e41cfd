/*
 * ComponentCallback stub that holds its context weakly, so registering the callback does not keep
 * the context alive; get returns null once the context has been collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用保存一个上下文的回调接口帮助类
 *
 * @param <C> 上下文类型
 */
public abstract class WeakContextHolder<C> extends ComponentCallback.Stub {
    private WeakReference<C> reference;

    public WeakContextHolder(C context) {
        this.reference = new WeakReference<>(context);
    }

    public C get() {
        return reference.get();
    }
}
