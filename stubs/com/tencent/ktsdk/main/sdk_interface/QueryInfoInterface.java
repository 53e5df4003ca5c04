/*
 * Stand-in for the media SDK's account query interface (only the TVS key callback type).
 */
package com.tencent.ktsdk.main.sdk_interface;

public interface QueryInfoInterface {
    interface OnTVSKeyListener {
        void OnTVSKeySuccess(String key, int expire);

        void OnTVSKeyFaile(int code, String msg);
    }
}
