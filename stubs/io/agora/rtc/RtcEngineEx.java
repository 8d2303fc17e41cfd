/*
 * Stand-in for the RTC SDK's io.agora.rtc.RtcEngineEx (the RTC service can't be had).
 */
package io.agora.rtc;

public abstract class RtcEngineEx extends RtcEngine {
}
