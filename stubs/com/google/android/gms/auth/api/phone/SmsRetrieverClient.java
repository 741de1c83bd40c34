// Stand-in for the Play services SMS Retriever client: the retriever runs inside Play services,
// so starting it succeeds only where that app is installed.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    private static final String PLAY_SERVICES = "com.google.android.gms";
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
            return new Task<>(null, null);
        } catch (PackageManager.NameNotFoundException missing) {
            return new Task<>(null, missing);
        }
    }
}
