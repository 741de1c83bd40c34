/*
 * Wires both packages' modules into one stub React context, with a recording JavaScriptSide as
 * JavaScript and a resumed Robolectric activity as the foreground host, then runs whichever
 * scenarios the system properties select. Modules are looked up by the name each reports. Both
 * scenarios share the one recorder, so settled is cleared after the store run.
 */
package com.cymerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.api.CommonStatusCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays the React Native host, JavaScript and the device under Robolectric, and prints
 * what JavaScript gets back. -Dstore=... opens that store's review page; -Dsms=... starts
 * TeacherSmsCode and delivers that message, with the status code -Dstatus=... (0, success, if not
 * given).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        JavaScriptSide js = new JavaScriptSide();
        // Registering any JS module makes the stub context report an active React instance;
        // without it no SMS event reaches JavaScript.
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, js);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a resumed activity, openStoreReview rejects with NO_ACTIVITY.
        context.onHostResume(activity);
        Map<String, NativeModule> modules = new HashMap<>();
        for (ReactPackage reactPackage : Arrays.asList(new RNIntentPackage(), new SmsCodePackage())) {
            for (NativeModule module : reactPackage.createNativeModules(context)) modules.put(module.getName(), module);
        }

        String store = System.getProperty("store");
        if (store != null) {
            ((RNIntentPackage.RNIntentModule) modules.get("RNIntent")).openStoreReview(store, js);
            System.out.println("RNIntent.openStoreReview(" + store + ") settled: " + js.settled);
            // Pops the oldest intent Robolectric recorded as started, or null if none was.
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println(started == null ? "no activity started"
                    : "started " + started.getAction() + " " + started.getDataString() + " in " + started.getPackage());
            js.settled.clear();
        }

        String sms = System.getProperty("sms");
        if (sms != null) {
            // Without this package the stub retriever fails and start resolves false.
            SmsCodePackageTest.installPlayServices(app);
            ((SmsCodePackage.SmsCodeModule) modules.get("TeacherSmsCode")).start("example", js);
            System.out.println("TeacherSmsCode.start(example) settled: " + js.settled);
            // Integer.getInteger falls back to SUCCESS when -Dstatus is unset or not a number; a
            // failing status such as the tests' 15 emits code=null.
            SmsCodePackageTest.smsRetrieved(app, Integer.getInteger("status", CommonStatusCodes.SUCCESS), sms);
            System.out.println(js.events.isEmpty() ? "no event came" : "events: " + js.events);
        }
    }
}
