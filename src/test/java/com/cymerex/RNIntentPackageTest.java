/*
 * Checks the RNIntent module's openStoreReview against a stub React context whose foreground
 * activity is a Robolectric activity. Each outcome is read from the JavaScriptSide promise and
 * from the intents Robolectric records as started. JUnit builds a fresh instance per test, so each
 * test gets its own context, module and recorder, and resumeActivity resumes a new activity before
 * each one. The one js recorder is passed as the promise on every call, so settled lists outcomes
 * in call order.
 */
package com.cymerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNIntentPackageTest {
    private final JavaScriptSide js = new JavaScriptSide();
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final List<NativeModule> modules = new RNIntentPackage().createNativeModules(context);
    /**
     * Taking element 0 relies on the package offering exactly one module, which the first test
     * asserts.
     */
    private final RNIntentPackage.RNIntentModule module = (RNIntentPackage.RNIntentModule) modules.get(0);
    private Activity activity;

    @Before
    public void resumeActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
    }

    @Test
    public void packageOffersTheRNIntentModuleAndNoViews() {
        assertEquals(1, modules.size());
        assertEquals("RNIntent", module.getName());
        assertTrue(new RNIntentPackage().createViewManagers(context).isEmpty());
    }

    @Test
    public void eachKnownStoreOpensItsReviewPageForThisApp() {
        module.openStoreReview("com.farsitel.bazaar", js);
        // Bazaar's intent uses ACTION_EDIT and Myket's uses ACTION_VIEW; each is aimed at the
        // store's own package and carries this app's package name as id.
        assertStarted(Intent.ACTION_EDIT, "bazaar://details?id=" + context.getPackageName(), "com.farsitel.bazaar");
        module.openStoreReview("ir.mservices.market", js);
        assertStarted(Intent.ACTION_VIEW, "myket://comment?id=" + context.getPackageName(), "ir.mservices.market");
        // A successful open resolves with null, so two stores give two null entries.
        assertEquals(Arrays.asList(null, null), js.settled);
    }

    @Test
    public void unknownStoreRejectsAndStartsNothing() {
        module.openStoreReview("com.android.vending", js);
        assertEquals(Collections.singletonList("UNKNOWN_STORE"), js.settled);
        // Null here means the rejection came before any activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noForegroundActivityRejects() {
        // Passing null clears the stub context's foreground activity, as when the app is in the
        // background.
        context.onHostResume(null);
        module.openStoreReview("com.farsitel.bazaar", js);
        assertEquals(Collections.singletonList("NO_ACTIVITY"), js.settled);
    }

    @Test
    public void storeThatIsNotInstalledRejects() {
        // With checkActivities on, Robolectric's startActivity throws when no installed activity
        // matches the intent, which is how a store that is not installed is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        module.openStoreReview("com.farsitel.bazaar", js);
        assertEquals(Collections.singletonList("STORE_REVIEW_UNAVAILABLE"), js.settled);
    }

    private void assertStarted(String action, String data, String storePackage) {
        // Pops the oldest unread started intent, so consecutive calls check the starts in order.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
        assertEquals(storePackage, started.getPackage());
    }
}
