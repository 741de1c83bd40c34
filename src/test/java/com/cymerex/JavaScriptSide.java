package com.cymerex;

import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/** Plays the JavaScript side for the tests and the example: keeps what the native modules hand it. */
class JavaScriptSide implements Promise, DeviceEventManagerModule.RCTDeviceEventEmitter {
    /** Each resolved value, or the code of each rejection. */
    final List<Object> settled = new ArrayList<>();
    final List<String> events = new ArrayList<>();

    @Override
    public void resolve(Object value) {
        settled.add(value);
    }

    @Override
    public void reject(String code, String message) {
        settled.add(code);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settled.add(code);
    }

    @Override
    public void emit(String eventName, Object data) {
        events.add(eventName + " " + data);
    }
}
