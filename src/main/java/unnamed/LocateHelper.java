/*
 * Gets one location fix by running the Baidu client and the system network provider together and
 * handing the first result to every waiting observer. A caller registers through addObserver on
 * the singleton. The first registration while idle starts both sources plus a timeout timer, and
 * later ones wait on the same attempt. The first result to arrive stops both sources, cancels the
 * timer and notifies; if the timer fires first, observers get onLocationFailed. The observer list
 * and both clients are static and shared, and each notification empties the list, so an observer
 * must register again for a new fix.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <ol>
 *     <li>同时使用google和百度两种定位，先得到的结果通知订阅者，两种成功一个就算成功</li>
 *     <li>如果收到google定位结果，立即通知订阅者使用google定位的结果，取消百度定位和过时管道</li>
 *     <li>如果收到百度定位结果，立即通知订阅者使用百度定位的结果，停止google定位，取消过时管道</li>
 *     <li>如果过时仍没有定位结果，通知订阅者定位失败</li>
 * </ol>
 */

public class LocateHelper {
    /**
     * Shared Baidu client, created once by the constructor through initBaiduClient. stopLocate
     * stops it, and the next attempt restarts it.
     */
    private static BaiduLocationClient baiduClient = null;
    public static String TAG = "locate";
    /**
     * The timeout task checks both fields for null to decide whether to report failure;
     * addObserver clears both before each attempt.
     */
    private BDLocation baiduLocation;
    private Location googleLocation;
    private boolean googleFailed;
    private BaiduLocationListener baiduListener = new BaiduListener();
    private Timer timer;
    /**
     * True from the first addObserver until stopLocate. While it is set, new observers join the
     * running attempt instead of starting another one.
     */
    private boolean locating;
    private boolean baiduRequesting;
    private static LocateHelper instance = null;
    private static LocationManager locationManager;
    public static String BAIDU_ADDR_KEY = "SP_KEY_BAIDU_ADDR";
    public static String BAIDU_CITY_KEY = "SP_KEY_BAIDU_CITY";
    /**
     * Delay before the timeout task runs: 30000 ms, or 30 seconds.
     */
    private int timeoutMillis = 30000;

    /**
     * Static and shared by every caller. It is read and changed inside the synchronized methods
     * and emptied by each notification.
     */
    private static ArrayList<LocationListener2> observers = new ArrayList<LocationListener2>();

    /**
     * Double-checked creation. The constructor reads its context from ForegroundTracker in both
     * init methods.
     */
    public static LocateHelper getInstance() {
        if (instance == null) {
            synchronized (LocateHelper.class) {
                if (instance == null) {
                    instance = new LocateHelper();
                }
            }
        }
        return instance;
    }

    private LocateHelper() {
        initBaiduClient();
        initLocationManager();
    }

    /**
     * A duplicate is only logged, not added twice, so one observer is not called twice for one
     * result.
     */
    public synchronized void addObserver(LocationListener2 o) {
        if (!observers.contains(o)) {
            observers.add(o);
        } else {
            FileLogger.debug(TAG, "already register ILocateObserver=" + o);
        }

        // Old results are cleared before starting, so the timeout check cannot see values left
        // from an earlier attempt.
        if (!locating) {
            locating = true;
            baiduLocation = null;
            googleLocation = null;
            startBaiduLocate();
            startGoogleLocate();
            startTimeoutTimer();
        } else {
            FileLogger.debug(TAG, "无法立即操作！！locating = true");
        }
    }

    private void startGoogleLocate() {
        // The network provider is used only when it is enabled; otherwise only Baidu and the timer
        // run for this attempt.
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (networkEnabled) {
            FileLogger.info(TAG, "----- 开始google定位 ------");
            googleFailed = false;
            // A minimum time and distance of 0 asks for every update, and the first update ends
            // the attempt.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0, googleListener);
        } else {
            FileLogger.debug(TAG, "无法执行google定位->isProviderEnabled NETWORK_PROVIDER false");
        }
    }

    private void startBaiduLocate() {
        baiduRequesting = false;
        // The listener is registered on every attempt because stopLocate unregisters it. The
        // client is started again only if it is stopped.
        baiduClient.registerLocationListener(baiduListener);

        if (!baiduClient.isStarted()) {
            baiduClient.start();
        }

        int resultCode = baiduClient.requestLocation();
        FileLogger.info(TAG, "----- 开始百度定位(resultCode =" + resultCode + ") ------");


    }

    /**
     * Replaces any pending timer, so only one timeout is scheduled at a time.
     */
    public void startTimeoutTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // The TimerTask runs on the Timer's own thread, so it locks the
                               // helper to line up with the synchronized stopLocate and
                               // notifyObservers.
                               synchronized (LocateHelper.this) {
                                   stopLocate();
                                   // 若超过时间仍然没有定位结果
                                   if (baiduLocation == null && googleLocation == null) {
                                       notifyObservers(null);
                                   }
                               }
                           }
                       }

                , timeoutMillis);
    }


    /**
     * Tears down both sources only when both exist. locating is cleared either way, so the next
     * addObserver starts a fresh attempt.
     */
    public synchronized void stopLocate() {
        if (null != baiduClient && null != locationManager) {
            baiduClient.stop();
            baiduClient.unregisterLocationListener(baiduListener);
            locationManager.removeUpdates(googleListener);
        }
        locating = false;
    }

    private static void initBaiduClient() {

        baiduClient = new BaiduLocationClient(ForegroundTracker.getInstance().getContext());
        BaiduLocationOption option = new BaiduLocationOption();
        // GPS is left off. Coordinates are requested as gcj02 with address data, and the scan span
        // and timeout are both 30 s, the same as timeoutMillis.
        option.setOpenGps(false);
        option.setAddrType("all");
        option.setCoorType("gcj02");
        option.setScanSpan(30 * 1000);
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        option.setTimeOut(30 * 1000);
        option.setPriority(2);
        baiduClient.setLocOption(option);
        baiduClient.start();
    }

    private static void initLocationManager() {
        locationManager = (LocationManager) ForegroundTracker.getInstance().getContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    // 当收到百度的定位结果，则停止google定位
    class BaiduListener extends BaiduLocationListener {

        private BaiduListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            FileLogger.info(TAG, "---- 百度定位完成 -----");
            FileLogger.debug(TAG, "locType:" + location.h());
            // Builds the LocationInfo from two values read off the Baidu result and attaches a
            // third as the address.
            LocationInfo locationInfo = new LocationInfo(location.d(), location.e());
            locationInfo.setAddress(location.k());
            notifyObservers(locationInfo);

            stopLocate(); // 定位到百度了，就取消定位

            if (timer != null) {
                timer.cancel();
            }
        }

    }

    private LocationListener googleListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            FileLogger.info(TAG, "----- google定位完成------");
            if (null != location) {
                googleFailed = false;
                stopLocate();

                // 如果结束后，关闭超时管道
                timer.cancel();

                LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude());
                notifyObservers(info);
            } else {
                googleFailed = true;

            }

        }

        @Override
        public void onProviderDisabled(String provider) {
            FileLogger.debug(TAG, "google定位->mNetWorkListener->onStatusChanged");
            // Losing the network provider marks Google as failed. Failure is reported at once only
            // when baiduRequesting is set; otherwise the attempt waits for Baidu or the timeout.
            googleFailed = true;
            if (baiduRequesting) {
                notifyObservers(null);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

            FileLogger.debug(TAG, "google定位->mNetWorkListener->onStatusChanged");

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            FileLogger.debug(TAG, "google定位->mNetWorkListener->onStatusChanged");
        }

    };


    /**
     * A null argument means failure. Each non-null observer then gets onLocationFailed; otherwise
     * it gets onLocationReceived with the fix. An observer that registers again later waits for
     * the next attempt.
     */
    public synchronized void notifyObservers(LocationInfo obj) {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                LocationListener2 listener = observers.get(i);
                if (listener != null) {
                    if (obj != null) {
                        listener.onLocationReceived(obj);
                    } else {
                        listener.onLocationFailed();
                    }

                }

            }
            // 更新完后清空
            observers.clear();
        }

    }
}
