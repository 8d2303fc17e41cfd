// Stand-in for the maker's filter SDK parser com.renvozo.parse.FilterDataHelper (reads a filter
// plist natively). The parser can't be had: every filter comes back empty.
package com.renvozo.parse;

public class FilterDataHelper {
    public static FilterData parserFilterData(String filterId, String plistPath) {
        return new FilterData();
    }
}
