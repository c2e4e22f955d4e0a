/*
 * Plays the JavaScript side of React Native. It reads the host's package list by reflection,
 * builds each package's native modules into a map keyed by module name, and calls module methods
 * by name. Each call gets either a callback or a promise wrapped around that callback. The run
 * test prints the module names and the answers to a fixed sequence of calls. It first sets
 * ANDROID_ID from the androidId system property when that property is present.
 */
package com.ixvador;

import android.provider.Settings;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Stands in for React Native's JavaScript side. */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

    /** Leaves out TurboReactPackages, which React Native loads lazily. */
    static List<ReactPackage> packages(MainApplication app) throws Exception {
        // getPackages is protected in ReactNativeHost, so it is reached by reflection with access
        // turned on.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        List<ReactPackage> packages = new ArrayList<>();
        // The call goes to the app's own host, so the anonymous subclass's list is what comes
        // back.
        for (Object reactPackage : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            if (!(reactPackage instanceof TurboReactPackage)) {
                packages.add((ReactPackage) reactPackage);
            }
        }
        return packages;
    }

    static Map<String, NativeModule> createModules(MainApplication app) throws Exception {
        // One new context is shared by every module built in this call.
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        // Insertion order is kept because the tests compare the key set as a string. A later
        // module with the same name replaces the earlier one but keeps its first position.
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (ReactPackage reactPackage : packages(app)) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
        return modules;
    }

    static void call(Map<String, NativeModule> modules, String module, String method, Callback callback)
            throws Exception {
        // An unknown module name gives null, and the next line then throws NullPointerException.
        NativeModule target = modules.get(module);
        // getMethods lists public methods only, inherited ones included, and every overload with
        // the name is invoked.
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method)) {
                // A matched method with no parameters throws ArrayIndexOutOfBoundsException here.
                // A Promise parameter gets a PromiseImpl that reports both resolve and reject
                // through the same callback.
                boolean promised = candidate.getParameterTypes()[0] == Promise.class;
                candidate.invoke(target, promised ? new PromiseImpl(callback, callback) : callback);
            }
        }
    }

    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Passing -DandroidId to the test JVM sets the id, and onCreate then re-reads it into the
        // static field.
        String androidId = System.getProperty("androidId");
        if (androidId != null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            app.onCreate();
        }
        Map<String, NativeModule> modules = createModules(app);
        System.out.println("modules: " + modules.keySet());
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        // getCacheSize runs both before and after the clears, so the output shows the change.
        for (String method : Arrays.asList("getDeviceToken", "getCacheSize", "clearMemory", "clearDisk", "getCacheSize")) {
            call(modules, method.equals("getDeviceToken") ? "RNManager" : "NBImageCacheManage", method, answers::add);
            // If no answer arrives within ten seconds, poll returns null and this prints "null".
            System.out.println(method + ": " + Arrays.toString(answers.poll(10, TimeUnit.SECONDS)));
        }
    }
}
