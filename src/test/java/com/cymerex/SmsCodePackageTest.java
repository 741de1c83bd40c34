/*
 * Drives the TeacherSmsCode module's start, stop and invalidate against a stub React context, and
 * counts the broadcast receivers Robolectric records on the application. Play services is played
 * by installing its package and sending its SMS_RETRIEVED broadcast, helpers that Example also
 * reuses. Each test gets a fresh context, module and recorder, and the @Before step installs Play
 * services and registers js as the event emitter. Together the tests show that one session is live
 * at a time, keyed by the id passed to start, and that it ends after its first message, on stop
 * with its own id, or on invalidate.
 */
package com.cymerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsCodePackageTest {
    /**
     * Events arrive in these tests only because the module's receiver matches this action.
     */
    static final String SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    /**
     * In Android's sendBroadcast this permission limits which receivers may get the broadcast.
     */
    static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    /**
     * A non-success status code: the test with it shows that such a broadcast yields code=null
     * even when the text holds a valid code.
     */
    private static final int TIMEOUT = 15;

    private final Application app = RuntimeEnvironment.getApplication();
    private final JavaScriptSide js = new JavaScriptSide();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final List<NativeModule> modules = new SmsCodePackage().createNativeModules(context);
    private final SmsCodePackage.SmsCodeModule module = (SmsCodePackage.SmsCodeModule) modules.get(0);

    @Before
    public void deviceHasPlayServicesAndJavaScriptListens() {
        // This must happen before start, since the stub retriever client looks up the package when
        // start runs.
        installPlayServices(app);
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, js);
    }

    /**
     * A bare PackageInfo under Play services' package name is enough for the stub client's
     * getPackageInfo lookup to succeed.
     */
    static void installPlayServices(Application app) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /** Sends the retriever's broadcast the way Play services does, and lets the main thread deliver it. */
    static void smsRetrieved(Application app, int statusCode, String message) {
        Intent intent = new Intent(SMS_RETRIEVED)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        app.sendBroadcast(intent, SEND_PERMISSION);
        // Robolectric queues the broadcast on the main looper, so without idling here no receiver
        // would run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int receivers() {
        // 1 means a session is listening and 0 that none is.
        return shadowOf(app).getRegisteredReceivers().size();
    }

    @Test
    public void packageOffersTheTeacherSmsCodeModuleAndNoViews() {
        assertEquals(1, modules.size());
        assertEquals("TeacherSmsCode", module.getName());
        assertTrue(new SmsCodePackage().createViewManagers(context).isEmpty());
    }

    @Test
    public void firstMessageDeliversItsCodeOnceAndEndsTheSession() {
        module.start("a", js);
        // start resolves true when the retriever starts.
        assertEquals(Collections.singletonList(true), js.settled);
        assertEquals(1, receivers());

        smsRetrieved(app, CommonStatusCodes.SUCCESS, "Examplecorp code: 1234");
        // The second message finds no receiver, so only the first code is recorded.
        smsRetrieved(app, CommonStatusCodes.SUCCESS, "Examplecorp code: 4321");
        // Each event is recorded as its name plus the map's text, so the map carries both the code
        // and the session id.
        assertEquals(Collections.singletonList("teacherSmsCode {code=1234, id=a}"), js.events);
        assertEquals(0, receivers());
    }

    @Test
    public void persianLabelOnALaterLineIsFound() {
        module.start("a", js);
        // The code follows a Persian label on the second line after CRLF breaks, so the search is
        // not limited to the first line.
        smsRetrieved(app, CommonStatusCodes.SUCCESS, "سلام\r\nکد ورود: 5678\r\n");
        assertEquals(Collections.singletonList("teacherSmsCode {code=5678, id=a}"), js.events);
    }

    @Test
    public void messageWithoutAUsableCodeEmitsNull() {
        // Five digits after the label, and four digits after other wording, both give code=null;
        // each message ends its session, so start runs again for every one.
        for (String message : Arrays.asList("Examplecorp code: 12345", "Your code is 1234")) {
            module.start("a", js);
            smsRetrieved(app, CommonStatusCodes.SUCCESS, message);
        }
        module.start("a", js);
        smsRetrieved(app, TIMEOUT, "Examplecorp code: 1234");
        assertEquals(Collections.nCopies(3, "teacherSmsCode {code=null, id=a}"), js.events);
    }

    @Test
    public void stopEndsOnlyTheCurrentSession() {
        module.start("a", js);
        // A stop with an id other than the current session's leaves the receiver in place.
        module.stop("old");
        assertEquals(1, receivers());
        module.stop("a");
        assertEquals(0, receivers());
        // After stop, the message reaches no receiver and nothing is emitted.
        smsRetrieved(app, CommonStatusCodes.SUCCESS, "Examplecorp code: 1234");
        assertEquals(Collections.emptyList(), js.events);
    }

    @Test
    public void newStartReplacesTheOldSession() {
        module.start("a", js);
        // Starting again replaces the first receiver, so the count stays at one and the event
        // carries the newer id.
        module.start("b", js);
        assertEquals(1, receivers());
        smsRetrieved(app, CommonStatusCodes.SUCCESS, "Examplecorp code: 1234");
        assertEquals(Collections.singletonList("teacherSmsCode {code=1234, id=b}"), js.events);
    }

    @Test
    public void withoutAnActiveReactInstanceNothingIsEmittedButTheReceiverIsCleared() {
        // A context with no registered JS module reports no active React instance.
        ReactApplicationContext detached = new ReactApplicationContext(app);
        SmsCodePackage.SmsCodeModule alone =
                (SmsCodePackage.SmsCodeModule) new SmsCodePackage().createNativeModules(detached).get(0);
        alone.start("a", js);
        smsRetrieved(app, CommonStatusCodes.SUCCESS, "Examplecorp code: 1234");
        assertEquals(Collections.emptyList(), js.events);
        // The receiver is still removed after the message, although nothing could be emitted.
        assertEquals(0, receivers());
    }

    @Test
    public void invalidateUnregistersTheReceiver() {
        module.start("a", js);
        // invalidate is the host's teardown call, and it must remove a live session's receiver.
        module.invalidate();
        assertEquals(0, receivers());
    }

    @Test
    public void retrieverThatCannotStartResolvesFalseAndClearsTheReceiver() {
        // Removing Play services makes the stub client's task fail, so start resolves false and
        // leaves no receiver registered.
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        module.start("a", js);
        assertEquals(Collections.singletonList(false), js.settled);
        assertEquals(0, receivers());
    }
}
