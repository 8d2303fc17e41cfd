// Stand-in for the maker's filter SDK constants com.renvozo.core.MTFilterType.
package com.renvozo.core;

public class MTFilterType {
    public static final int Filter_MeiYan = 1005;
    public static final int Filter_MeiYan_Normal = 1006;

    public static final int uvt_FLOAT = 0;

    public enum MTFilterScaleType {
        Filter_Scale_NORMAL, Filter_Scale_4_3, Filter_Scale_16_9, Filter_Scale_1_1
    }
}
