package com.prisaria

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Runs an async call and waits for its (result, error) callback, idling the main looper meanwhile. */
fun <A, B> await(call: ((A?, B?) -> Unit) -> Unit): Pair<A?, B?> {
    val latch = CountDownLatch(1)
    var result: Pair<A?, B?> = null to null
    call { a, b -> result = a to b; latch.countDown() }
    val end = System.currentTimeMillis() + 20_000
    while (!latch.await(20, TimeUnit.MILLISECONDS)) {
        shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < end) { "no callback within 20 s" }
    }
    return result
}
