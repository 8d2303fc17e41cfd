/*
 * Lifecycle contract driven by AbstractDbHelper: open, check closed state, close.
 */
package unnamed;

import android.content.Context;

public interface DbHelper {

	/**
	 * 初始化
	 */
    void initDb(Context context);

	/**
	 * 是否已关闭
	 */
    boolean isClosed();

	/**
	 * 关闭连接
	 */
    void closeDb();

}
