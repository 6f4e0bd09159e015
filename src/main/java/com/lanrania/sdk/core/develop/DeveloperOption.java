/*
 * Resolves a connection environment once, when the singleton is first built, and serves the
 * download URL and both package names from it; the static change methods can later swap that
 * environment for every caller.
 */
package com.lanrania.sdk.core.develop;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanrania.sdk.base.Utils;

public class DeveloperOption {

    private static volatile DeveloperOption instance;
    /**
     * Static rather than per instance, so the changeTo methods alter what the accessors of the
     * existing singleton return.
     */
    private static b environment;

    private DeveloperOption(Context context) {
        try {
            environment = a.b(context);
        } catch (SecurityException e) {
            // Reading is not permitted; fall back to the default environment
            environment = b.a(a.a(context));
        } catch (Exception e) {
            Log.d("ConnectionEnvironment", "Fail to load info from the file : " + e);
        }

        // Still null when the first lookup returned null or threw something other than
        // SecurityException; the manifest meta-data then chooses between the global environment
        // and the same fallback used for SecurityException.
        if (environment == null) {

            if (isGlobalDeveloperMode(context)) {
                Toast.makeText(context, "Enabled developer mode(Global)", Toast.LENGTH_LONG).show();
                environment = b.d();
            } else {
                environment = b.a(a.a(context));
            }
        }
    }

    private boolean isGlobalDeveloperMode(Context context) {
        // Reads the onestore:dev_option meta-data of the app's own package; only the exact value
        // "global" turns on global mode, and "unknown" is passed as the fallback.
        return Utils.getMetaDataString(context, context.getPackageName(), "onestore:dev_option", "unknown").equals("global");
    }

    public static void changeToGlobalStore(Context context) {
        environment = b.d();
        Toast.makeText(context, "Enabled developer mode(Global)", Toast.LENGTH_LONG).show();
    }

    public static void changeToOtherStore(Context context, String serviceName, String paramName) {
        environment = b.a(serviceName, paramName);
        Toast.makeText(context, "Enabled developer mode(Other)", Toast.LENGTH_LONG).show();
    }

    /**
     * Double-checked locking on the class; only the first call's context is used, and later
     * contexts are ignored.
     */
    public static DeveloperOption getInstance(Context context) {
        if (instance == null) {
            synchronized (DeveloperOption.class) {
                if (instance == null) {
                    instance = new DeveloperOption(context);
                }
            }
        }

        return instance;
    }

    public String downloadUrl() {
        return environment.a();
    }

    public String servicePackageName() {
        return environment.b();
    }

    public String storePackageName() {
        return environment.c();
    }
}
