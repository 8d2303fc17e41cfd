// Stand-in for the push SDK's channel list (the maker's push kit, which cannot be had).
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    HUA_WEI, XIAO_MI, MEI_ZU
}
