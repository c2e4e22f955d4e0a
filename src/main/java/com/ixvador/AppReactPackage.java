/*
 * Registers two native modules and no view managers with React Native. MainApplication's host
 * lists this package, and each call to createNativeModules builds new module instances bound to
 * the context it is given.
 */
package com.ixvador;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixvador.modules.AppInfoModule;
import com.ixvador.nativeBridge.NBImageCacheManage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes the result a List<NativeModule> and not a list typed
        // from the two concrete classes.
        return Arrays.<NativeModule>asList(
                new AppInfoModule(reactContext),
                new NBImageCacheManage(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This list is immutable, so callers cannot add view managers to it.
        return Collections.emptyList();
    }
}
