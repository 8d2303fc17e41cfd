package unnamed;

/**
 * View 层公共接口.
 */
public interface BaseView<T> {
    /**
     * Receives the presenter that drives this view; T is its type.
     */
    void setPresenter(T presenter);
}
