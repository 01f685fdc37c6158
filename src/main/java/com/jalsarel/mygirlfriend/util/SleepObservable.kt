/*
 * Builds an Observable that blocks its subscribing thread until a given uptime is reached, then
 * emits one empty string and completes.
 */
package com.jalsarel.mygirlfriend.util

import android.os.SystemClock
import io.reactivex.Observable

object SleepObservable {

    fun sleepIfBeforeTargetTime(targetTime: Long): Observable<String> {
        return Observable.create { subscriber ->
            val now = SystemClock.uptimeMillis()
            val gapMillis = targetTime - now

            if (gapMillis > 0) {
                try {
                    // targetTime must use the SystemClock.uptimeMillis clock. An interrupt cuts
                    // the wait short, but the Observable still emits and completes.
                    Thread.sleep(gapMillis)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            subscriber.onNext("")
            subscriber.onComplete()
        }
    }
}
