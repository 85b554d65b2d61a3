// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), compiled into the app; not the real library.
package com.tencent.android.tpush;

/** Only used as a callback parameter type; the stand-in never delivers one. */
public class XGPushRegisterResult {
}
