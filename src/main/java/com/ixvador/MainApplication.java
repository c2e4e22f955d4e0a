/*
 * Gives React Native its host configuration and records the device's Android ID when the
 * application starts. The host turns developer support off and lists three packages. deviceId is a
 * static field, so it stays null until onCreate has run.
 */
package com.ixvador;

import android.app.Application;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.ixvador.alipay.RNAlipayPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * It is static, so code can read it without the Application instance. It is reassigned every
     * time onCreate runs, which the tests rely on after they change ANDROID_ID.
     */
    public static String deviceId;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Always false, so developer support stays off in every build.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The test helper registers modules in the order of this list.
            return Arrays.asList(
                    new MainReactPackage(),
                    new RNAlipayPackage(),
                    new AppReactPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
