// Stand-in for the maker's analytics SDK permission slots (not served).
package com.renvozo.library.analytics;

public enum Permission {
    APP_LIST(0), LOCATION(1), WIFI(2), NETWORK(3);

    private final int index;

    Permission(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
