/*
 * Stand-in for the audio service SDK's request callback (audio catalogue), a service that can't
 * be had here. CommonRequest calls it on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.support.annotation.Nullable;

public interface IDataCallBack<T> {

    void onSuccess(@Nullable T object);

    void onError(int code, String message);
}
