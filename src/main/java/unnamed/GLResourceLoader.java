/*
 * Runs a dedicated HandlerThread that holds an EGL context shared with a given context, made
 * current on a 1x1 offscreen surface, and later tears it down on that same thread. The constructor
 * posts the setup and then waits on a two-party barrier, so it returns only after the thread has
 * tried to build the context, whether or not that worked. release posts the teardown to the same
 * thread and then ends the thread: on API 18+ quitSafely lets the posted teardown run first, while
 * older versions quit from inside the teardown task.
 */
package unnamed;

import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * OpenGL 资源加载器
 */
public class GLResourceLoader {

    private EglCore eglCore;
    private OffscreenSurface eglSurface;

    /**
     * Written and read only on the GL thread.
     */
    private boolean contextReady;

    private HandlerThread glThread;

    /**
     * Cleared by release; release returns early once it is null.
     */
    private volatile Handler glHandler;

    private Handler callbackHandler;

    /**
     * The two parties are the GL thread and the thread running the constructor.
     */
    private final CyclicBarrier startBarrier = new CyclicBarrier(2);

    /**
     * 新建一个Thread，启动handler，在这个线程里面创建OpenGL上下文
     * @param config       outer glContext
     * @param callbackHandler for callback
     */
    public GLResourceLoader(final EGLContext config, Handler callbackHandler) {
        // create eglContext
        FileLogger.debug("GLResourceLoadThread", "[Lifecycle] new GLThread");
        glThread = new HandlerThread("GLResourceLoadThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        this.callbackHandler = callbackHandler;
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug("GLResourceLoadThread", "[Lifecycle] create context");
                try {
                    //1.create Context
                    eglCore = new EglCore.Builder().setSharedContext(config).build();
                    FileLogger.info("GLResourceLoadThread", "[EGLLifecycle] EglCore build:" + eglCore);

                    //2.create OpenGLSurface
                    eglSurface = new OffscreenSurface(eglCore, 1, 1);
                    FileLogger.info("GLResourceLoadThread", "[EGLLifecycle] Surface mEGLSurface create:" + eglSurface);
                    // Stays false if makeCurrent fails; release still tears down the EGL objects created.
                    contextReady = eglSurface.makeCurrent();

                    FileLogger.debug("GLResourceLoadThread", "create context end");
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.error("GLResourceLoadThread", "create context error!");
                } finally {
                    try {
                        //3.与等待创建完成的线程同步
                        startBarrier.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        FileLogger.error("GLResourceLoadThread", "create context await error!  InterruptedException");
                    } catch (BrokenBarrierException e) {
                        e.printStackTrace();
                        FileLogger.error("GLResourceLoadThread", "create context await error!  BrokenBarrierException");
                    }
                }
            }
        });

        //WaitBarrier,等待上面的线程发出信号
        long time = System.currentTimeMillis();
        FileLogger.debug("GLResourceLoadThread", "start waiting create gl resource thread:" + time);
        try {
            // If either side is interrupted the barrier breaks and the other side gets
            // BrokenBarrierException, so neither waits forever.
            startBarrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            FileLogger.debug("GLResourceLoadThread", "waitting shared context created InterruptedException");
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
            FileLogger.debug("GLResourceLoadThread", "waitting shared context created BrokenBarrierException");
        } finally {
            FileLogger.debug("GLResourceLoadThread", "[Lifecycle] waitting shared context created " + (System.currentTimeMillis() - time));
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        FileLogger.debug("GLResourceLoadThread", "[Lifecycle] release");
        Handler handler = glHandler;
        if (handler == null) {
            FileLogger.error("GLResourceLoadThread", "release error! mHandler is null");
            return;
        }
        //1.resource
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileLogger.debug("GLResourceLoadThread", "[Lifecycle] destroy context");
                // Teardown runs if any piece exists, which covers a partial setup where
                // makeCurrent returned false.
                if (contextReady || eglSurface != null || eglCore != null) {
                    if (eglSurface != null) {
                        // The surface is made current first so it is released while this context
                        // is bound.
                        eglSurface.makeCurrent();
                        eglSurface.release();
                        eglSurface = null;
                    }
                    if (eglCore != null) {
                        eglCore.release();
                        eglCore = null;
                    }
                    contextReady = false;
                }
                FileLogger.debug("GLResourceLoadThread", "[Lifecycle] release success");

                // quitSafely needs API 18, so older versions quit the thread from inside this task
                // once the teardown is done.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    glThread.quit();
                    glThread = null;
                    glHandler = null;
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely still handles messages already due, including the teardown just posted,
            // before the looper ends.
            glThread.quitSafely();
            glThread = null;
            glHandler = null;
        }
    }

}
