package unnamed;

/**
 * Presenter 层公共接口.
 */
public interface BasePresenter {
    /**
     * Starts the presenter; the view calls it once it is bound. Does nothing unless overridden.
     */
    default void start() {
    }
}
