package unnamed;

/**
 * Presenter 负责通知 View 数据相关的信息
 *
 * @param <D> 需要构造的数据
 */
public interface DataView<D> extends BasePresenter {

    /**
     *  显示数据
     */
    void showData(D data);

    /**
     * 显示空白页
     */
    void showEmpty();

}
