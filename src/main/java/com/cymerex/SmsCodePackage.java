/*
 * Exposes a React Native module that waits, through the Play services SMS Retriever API, for one
 * text message holding a login code and emits the extracted code to JavaScript as a device event.
 * JavaScript calls start with a session id; start ends any earlier session, registers a broadcast
 * receiver and starts the retriever. Its promise resolves true or false and never rejects. The
 * first retriever broadcast ends the session, whether or not it holds a code, and emits the id
 * together with the code or null. The receiver and sessionId fields are shared state guarded by
 * the module's lock.
 */
package com.cymerex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodePackage implements ReactPackage {
     @NonNull
     @Override
     public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
          return Collections.singletonList(new SmsCodeModule(reactContext));
     }

     @NonNull
     @Override
     @SuppressWarnings("rawtypes")
     public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
          return Collections.emptyList();
     }

     public static final class SmsCodeModule extends ReactContextBaseJavaModule {
          /**
           * Used both as the receiver's filter and as a check inside onReceive.
           */
          private static final String SMS_RETRIEVED_ACTION =
                  "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
          /**
           * Passing this permission at registration limits senders to holders of it, so the
           * exported receiver accepts the broadcast only from Play services.
           */
          private static final String SEND_PERMISSION =
                  "com.google.android.gms.auth.api.phone.permission.SEND";
          /**
           * Name of the event JavaScript subscribes to through the device event emitter.
           */
          private static final String EVENT = "teacherSmsCode";
          // A line holding only the four-digit login code, labelled in English or Persian.
          static final Pattern CODE_LINE =
                  Pattern.compile("(?m)^(?:Examplecorp code|کد ورود):[ \\t]*([0-9]{4})[ \\t]*\\r?$");

          /**
           * At most one receiver is registered at a time; the field is null when no session is
           * active.
           */
          private BroadcastReceiver receiver;
          /**
           * A broadcast or stop call carrying a different id is ignored, so a stale session cannot
           * end a newer one.
           */
          private String sessionId;

          SmsCodeModule(ReactApplicationContext reactContext) {
               super(reactContext);
          }

          @NonNull
          @Override
          public String getName() {
               return "TeacherSmsCode";
          }

          @ReactMethod
          public synchronized void start(@NonNull final String id, @NonNull final Promise promise) {
               // Clearing first means a second start unregisters the old receiver, and a late
               // result from the old session no longer matches sessionId.
               clearReceiver();
               final ReactApplicationContext context = getReactApplicationContext();
               BroadcastReceiver created = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                         if (!SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                              return;
                         }

                         Status status = intent.getParcelableExtra(SmsRetriever.EXTRA_STATUS);
                         String code = null;
                         // A non-success status, a missing message, or a message with no matching
                         // line all leave code null. That null still ends the session.
                         if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                              String message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                              // The multiline flag lets find test each line, so a greeting line
                              // followed by the label line with 1234 yields 1234, while a
                              // five-digit code does not match.
                              Matcher matcher = CODE_LINE.matcher(message == null ? "" : message);
                              if (matcher.find()) code = matcher.group(1);
                         }
                         // deliver takes the module lock, so it cannot interleave with start or
                         // stop.
                         deliver(id, code);
                    }
               };

               try {
                    IntentFilter filter = new IntentFilter(SMS_RETRIEVED_ACTION);
                    // On Android 13 and later, registration states the export flag explicitly. The
                    // receiver must be exported because the broadcast comes from the Play services
                    // process.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                         context.registerReceiver(
                                 created,
                                 filter,
                                 SEND_PERMISSION,
                                 null,
                                 Context.RECEIVER_EXPORTED);
                    } else {
                         context.registerReceiver(created, filter, SEND_PERMISSION, null);
                    }

                    // These fields are set only after registration succeeds, so a failed
                    // registerReceiver leaves nothing to unregister.
                    receiver = created;
                    sessionId = id;
                    // Success here only means the retriever began listening; the code arrives
                    // later through the receiver.
                    SmsRetriever.getClient(context)
                            .startSmsRetriever()
                            .addOnSuccessListener(result -> promise.resolve(true))
                            .addOnFailureListener(error -> {
                                 // stop(id) tears down this session only if no newer start has
                                 // replaced it.
                                 stop(id);
                                 promise.resolve(false);
                            });
               } catch (RuntimeException error) {
                    // A registration error is reported the same way as a failed retriever start.
                    stop(id);
                    promise.resolve(false);
               }
          }

          @ReactMethod
          public synchronized void stop(@NonNull String id) {
               if (id.equals(sessionId)) clearReceiver();
          }

          private synchronized void deliver(@NonNull String id, String code) {
               if (!id.equals(sessionId)) return;
               // The session ends on the first broadcast, so later messages emit nothing until
               // start is called again.
               clearReceiver();

               ReactApplicationContext context = getReactApplicationContext();
               // With no active React instance there is no JavaScript side to emit to, so the
               // result is dropped, but only after cleanup.
               if (!context.hasActiveReactInstance()) return;
               WritableMap payload = Arguments.createMap();
               payload.putString("id", id);
               // A null code tells JavaScript that a message arrived without a usable code.
               payload.putString("code", code);
               context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                       .emit(EVENT, payload);
          }

          /**
           * This method is not synchronized itself; each of its callers (start, stop, deliver,
           * invalidate) holds the module lock.
           */
          private void clearReceiver() {
               if (receiver != null) {
                    getReactApplicationContext().unregisterReceiver(receiver);
                    receiver = null;
               }
               sessionId = null;
          }

          @Override
          public synchronized void invalidate() {
               clearReceiver();
               super.invalidate();
          }
     }
}
