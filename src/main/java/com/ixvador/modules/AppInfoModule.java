/*
 * Exposes to JavaScript, under the module name RNManager, one callback-style method that returns
 * the device identifier read from the static field MainApplication.deviceId.
 */
package com.ixvador.modules;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ixvador.MainApplication;

import javax.annotation.Nonnull;

public class AppInfoModule extends ReactContextBaseJavaModule {

    public AppInfoModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getDeviceToken(Callback successBack) {
        try {
            String deviceToken = MainApplication.deviceId;
            Log.d("getDeviceToken", "注册成功：deviceToken：--------> 11111111 " + deviceToken);
            // Node-style callback: the first argument is the error, which is null on success, and
            // the second is the token. The catch path passes only the exception.
            successBack.invoke(null, deviceToken);
        } catch (Exception e) {
            successBack.invoke(e);
        }

    }

    @Override
    public String getName() {
        return "RNManager";
    }
}
