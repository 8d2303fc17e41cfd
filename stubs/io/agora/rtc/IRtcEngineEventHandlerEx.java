/*
 * Stand-in for the RTC SDK's io.agora.rtc.IRtcEngineEventHandlerEx (the RTC service can't be had).
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandlerEx extends IRtcEngineEventHandler {
}
