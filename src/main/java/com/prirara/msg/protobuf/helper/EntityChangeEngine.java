package com.prirara.msg.protobuf.helper;

/**
 * Builds the keys that tie messages and sessions to one peer.
 */
public class EntityChangeEngine {

    /**
     * One key per peer and session type, e.g. peer 42 in a single session gives "42_0".
     */
    public static String getSessionKey(long peerId, int sessionType) {
        return peerId + "_" + sessionType;
    }
}
