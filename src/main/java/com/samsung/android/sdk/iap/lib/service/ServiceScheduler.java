/*
 * Holds a first-in, first-out queue of service processes plus the one currently active.
 * getServiceProcess promotes the queue head when nothing is active or when asked to advance.
 * runNextServiceProcess advances and runs the next process, or disposes the binding once the queue
 * is empty. The four task fields let cancelRunningTasks stop any task still in progress when the
 * binder is disposed.
 */
package com.samsung.android.sdk.iap.lib.service;

import android.os.AsyncTask;

import com.samsung.android.sdk.iap.lib.task.ConsumePurchasedItemsTask;
import com.samsung.android.sdk.iap.lib.task.GetOwnedListTask;
import com.samsung.android.sdk.iap.lib.task.GetProductsDetailsTask;
import com.samsung.android.sdk.iap.lib.task.GetPromotionEligibilityTask;

import java.util.ArrayList;

/**
 * Service Scheduler (manage service queue)
 */
public class ServiceScheduler {
    /**
     * Added at the end and taken from index 0, so processes run in the order they were set.
     */
    private static ArrayList<BaseService> serviceQueue = new ArrayList<BaseService>();
    private static BaseService currentService = null;
    static GetOwnedListTask getOwnedListTask;
    static ConsumePurchasedItemsTask consumePurchasedItemsTask;
    static GetProductsDetailsTask getProductsDetailsTask;
    static GetPromotionEligibilityTask getPromotionEligibilityTask;

    /**
     * getServiceProcess
     *
     * @return currentService
     */
    public static BaseService getServiceProcess() {
        return getServiceProcess(false);
    }

    /**
     * setServiceProcess (add service to the queue)
     */
    public static void setServiceProcess(BaseService baseService) {
        // Only queues the process; it becomes current when a getServiceProcess call promotes it.
        serviceQueue.add(baseService);
    }

    /**
     * getServiceProcess (get service process, moving to the next queued one when requested)
     *
     * @return currentService
     */
    public static BaseService getServiceProcess(boolean next) {
        // Example: queue [A,B] and no current; getServiceProcess(false) returns A leaving [B]; a
        // second (false) call returns A again; (true) returns B leaving []; another (true) returns
        // null.
        if (currentService == null || next) {
            currentService = null;
            if (!serviceQueue.isEmpty()) {
                currentService = serviceQueue.get(0);
                serviceQueue.remove(0);
            }
        }
        return currentService;
    }

    /**
     * clearServiceProcess (clear service process)
     */
    public static void clearServiceProcess() {
        // A do-while so that a queued process is still reached when nothing is current; each pass
        // releases the current process and advances, ending with current null and the queue empty.
        do {
            if (currentService != null) {
                currentService.releaseProcess();
            }
            currentService = getServiceProcess(true);
        } while (currentService != null);

        serviceQueue.clear();
    }

    /**
     * runNextServiceProcess (run next service process)
     */
    public static void runNextServiceProcess() {
        BaseService baseService = getServiceProcess(true);
        if (baseService != null) {
            baseService.runServiceProcess();
        } else {
            // With no process left the binding is dropped; dispose's own clearServiceProcess then
            // finds nothing to release.
            ServiceBinder.dispose();
        }
    }

    /**
     * cancelRunningTasks (cancel running task for service)
     */
    public static void cancelRunningTasks() {

        // Each field may be null until a task is assigned elsewhere; only tasks not yet FINISHED
        // are cancelled, and true allows interrupting a running background thread.
        if (consumePurchasedItemsTask != null && consumePurchasedItemsTask.getStatus() != AsyncTask.Status.FINISHED) {
            consumePurchasedItemsTask.cancel(true);
        }

        if (getOwnedListTask != null && getOwnedListTask.getStatus() != AsyncTask.Status.FINISHED) {
            getOwnedListTask.cancel(true);
        }

        if (getProductsDetailsTask != null && getProductsDetailsTask.getStatus() != AsyncTask.Status.FINISHED) {
            getProductsDetailsTask.cancel(true);
        }

        if (getPromotionEligibilityTask != null && getPromotionEligibilityTask.getStatus() != AsyncTask.Status.FINISHED) {
            getPromotionEligibilityTask.cancel(true);
        }

    }
}
