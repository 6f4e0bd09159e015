/*
 * Binds to the store's in-app purchase service and passes the outcome to the scheduler's current
 * service process. On success that process runs; on failure it is ended with an error flagged for
 * a dialog. The binding state, connector and connection are static, so one binding serves every
 * caller until dispose unbinds it and drains the scheduler. getIapConnector gives the bound
 * connector to other classes in this package.
 */
package com.samsung.android.sdk.iap.lib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.iap.IAPConnector;
import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.util.InProgressHandler;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

/**
 * binder for iap service
 */
public class ServiceBinder {
    private static final String TAG = "ServiceBinder";

    /**
     * Taken from the latest bind call; onBindIapFinished uses it for error text and dispose uses
     * it to unbind.
     */
    private static Context context = null;
    /**
     * 0 means not bound and 1 means bound with a usable connector; only onServiceConnected sets it
     * to 1.
     */
    private static int serviceBindingState = 0;
    private static IAPConnector iapConnector = null;
    private static ServiceConnection serviceConnection = null;

    /**
     * bindIapService (bind iap service)
     */
    public static void bindIapService(Context context) {
        String method = "bindIapService";
        Log.i(TAG, method);
        ServiceBinder.context = context;

        // Already bound, so no second bind is made and the current process runs at once, as after
        // a fresh success.
        if (serviceBindingState >= 1) {
            onBindIapFinished(0);
            return;
        }

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "IAP Service Disconnected...");
                // Clearing everything here makes the next bindIapService call bind again instead
                // of reusing a dead connector.
                serviceBindingState = 0;
                iapConnector = null;
                serviceConnection = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder iapConnectorBinder) {
                Log.i(TAG, "IAP Service Connected...");
                iapConnector = IAPConnector.Stub.asInterface(iapConnectorBinder);

                // asInterface returns null for a null binder, so that case is reported as a bind
                // failure.
                if (iapConnector != null) {
                    serviceBindingState = 1;
                    onBindIapFinished(0);
                } else {
                    serviceBindingState = 0;
                    onBindIapFinished(2);
                }
            }
        };

        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName("com.sec.android.app.samsungapps", "com.samsung.android.iap.service.IAPService"));

        try {
            // When bindService returns false no connection callback follows, so the failure is
            // reported here directly.
            if (ServiceBinder.context == null || !ServiceBinder.context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                serviceBindingState = 0;
                onBindIapFinished(2);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException : " + e);
            onBindIapFinished(2);
        }
    }

    /**
     * onBindIapFinished (called when binding has finished; 0 means success)
     */
    private static void onBindIapFinished(int result) {
        Log.i(TAG, "onBindIapFinished");
        // 0 is success and any other value is failure; in either case nothing happens if no
        // process is active or queued.
        if (result == 0) {
            if (ServiceScheduler.getServiceProcess() != null) {
                ServiceScheduler.getServiceProcess().runServiceProcess();
            }
        } else {
            if (ServiceScheduler.getServiceProcess() != null) {
                ErrorVo errorVo = new ErrorVo();
                // The failure carries code -1000 and the text gets a "[Lib_Bind]" suffix.
                errorVo.setError(-1000, context.getString(R.string.mids_sapps_pop_unknown_error_occurred) + "[Lib_Bind]");
                errorVo.setShowDialog(true);
                ServiceScheduler.getServiceProcess().onEndProcess(errorVo);
            }
        }
    }

    /**
     * dispose (dispose for iap service)
     */
    public static void dispose() {
        Log.i(TAG, "dispose");

        // Unfinished tasks are cancelled first, then the service is unbound, then each pending
        // process is released and the queue emptied.
        ServiceScheduler.cancelRunningTasks();

        // After a disconnect callback serviceConnection is already null, so no unbind is attempted
        // then.
        if (context != null && serviceConnection != null) {
            context.unbindService(serviceConnection);
        }

        serviceBindingState = 0;
        serviceConnection = null;
        iapConnector = null;

        ServiceScheduler.clearServiceProcess();
        InProgressHandler.setEndFlag();
    }

    /**
     * getIapConnector (get iap connector)
     *
     * @return iapConnector
     */
    final static IAPConnector getIapConnector() {
        return iapConnector;
    }
}
