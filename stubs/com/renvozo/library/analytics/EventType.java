// Stand-in for the maker's analytics SDK event kinds (not served).
package com.renvozo.library.analytics;

public enum EventType {
    ACTION
}
