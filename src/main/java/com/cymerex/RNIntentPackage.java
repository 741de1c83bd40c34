/*
 * Registers one React Native module that, given an app store's package name, opens that store's
 * review page for the running app and settles the JavaScript promise with the outcome. The package
 * supplies this module and no views. The module checks for a foreground activity, maps the store
 * name to an intent action and URI, and then launches the intent on the UI thread.
 */
package com.cymerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNIntentPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNIntentModule(reactContext));
    }

    @NonNull
    @Override
    @SuppressWarnings("rawtypes")
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    public static final class RNIntentModule extends ReactContextBaseJavaModule {
        RNIntentModule(ReactApplicationContext context) {
            super(context);
        }

        @ReactMethod
        public void openStoreReview(@NonNull String store, @NonNull final Promise promise) {
            // getCurrentActivity returns null when no activity is in the foreground, and a launch
            // needs one, so the promise is rejected at once instead of throwing.
            final Activity activity = getCurrentActivity();
            if (activity == null) {
                promise.reject("NO_ACTIVITY", "The app is not in the foreground");
                return;
            }

            String action;
            String url;
            // Only the two known store package names are mapped; any other string rejects with
            // UNKNOWN_STORE and launches nothing.
            switch (store) {
                case "com.farsitel.bazaar":
                    action = Intent.ACTION_EDIT;
                    url = "bazaar://details";
                    break;
                case "ir.mservices.market":
                    action = Intent.ACTION_VIEW;
                    url = "myket://comment";
                    break;
                default:
                    promise.reject("UNKNOWN_STORE", "Unsupported app store");
                    return;
            }

            // The id query parameter is this app's own package name, so the store opens the page
            // for the running app rather than for a fixed one.
            Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("id", activity.getPackageName()).build();
            // setPackage pins the intent to the named store app, so no other app that handles the
            // same URI scheme can receive it.
            final Intent storeReviewIntent = new Intent(action, uri).setPackage(store);

            // The launch is posted to the UI thread. If the store app is not installed,
            // startActivity throws ActivityNotFoundException, a RuntimeException, and the promise
            // is rejected instead of the app crashing.
            activity.runOnUiThread(() -> {
                try {
                    activity.startActivity(storeReviewIntent);
                    promise.resolve(null);
                } catch (RuntimeException e) {
                    promise.reject("STORE_REVIEW_UNAVAILABLE", e);
                }
            });
        }

        @NonNull
        @Override
        public String getName() {
            // JavaScript finds the module under this name in NativeModules.
            return "RNIntent";
        }
    }
}
