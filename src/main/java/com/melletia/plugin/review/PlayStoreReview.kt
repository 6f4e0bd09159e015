/*
 * Requests an in-app Google Play review flow and launches it over the given activity, reporting
 * failure to Unity through OvenUnityBridge. The request completes asynchronously: on success its
 * ReviewInfo goes straight to launchReviewFlow, while an SDK level below Lollipop or a failed
 * request with a non-zero error code sends ReviewRequestFailed.
 */
package com.melletia.plugin.review

import android.app.Activity
import android.os.Build
import com.melletia.plugin.OvenUnityBridge
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.ReviewException

class PlayStoreReview(
    val activity: Activity
) {
    private val TAG = PlayStoreReview::class.java.name
    /**
     * Created once per instance from the application context; the activity is only needed later,
     * when the flow is launched.
     */
    private var reviewManager: ReviewManager = ReviewManagerFactory.create(activity.applicationContext)

    public fun launchReview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestReview()
        } else {
            reviewRequestFailed()
        }
    }

    public fun requestReview() {
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                // The completion of launchReviewFlow is not observed, so nothing is reported to
                // Unity after a successful launch.
                reviewManager.launchReviewFlow(activity, reviewInfo)
            } else {
                // Failures reach here only as a ReviewException; any other exception type throws
                // ClassCastException inside the listener.
                val exception = task.exception as ReviewException
                val error = exception.errorCode
                // A non-zero error code means the review flow could not be requested
                if(error != 0) {
                    reviewRequestFailed()
                }
            }
        }
    }

    public fun reviewRequestFailed() {
        // The payload is empty, so the message name alone carries the failure.
        OvenUnityBridge.SendMessageOnUiThread("ReviewRequestFailed", "")
    }
}
