// Stand-in for the maker's filter SDK type com.renvozo.parse.FilterData (a parsed filter
// description held natively). Nothing is parsed: no native instance, strengths 0.
package com.renvozo.parse;

public class FilterData {
    public long nativeInstance;

    private float skinAlpha;
    private float whiteAlpha;

    public float getSkinAlpha() {
        return skinAlpha;
    }

    public float getWhiteAlpha() {
        return whiteAlpha;
    }
}
