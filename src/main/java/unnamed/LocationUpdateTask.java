/*
 * Runnable that passes the stored location and its owner to the owner's static handleLocation, so
 * the call is deferred until whatever runs this task executes it.
 */
package unnamed;

import android.location.Location;

class LocationUpdateTask implements Runnable {

    final BaiduLocator owner;
    final Location location;

    LocationUpdateTask(BaiduLocator owner, Location location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void run() {
        BaiduLocator.handleLocation(owner, location);
    }

}
