/*
 * A native module that JavaScript sees under the name RNAlipay and that declares no methods of its
 * own.
 */
package com.ixvador.alipay;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNAlipayModule extends ReactContextBaseJavaModule {

  public RNAlipayModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript looks the module up by this name, and the test helper keys its module map by it.
    return "RNAlipay";
  }
}
