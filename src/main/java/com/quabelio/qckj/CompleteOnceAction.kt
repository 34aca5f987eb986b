/*
 * Wraps a callback so that only its first invocation runs; later calls do nothing.
 */
package com.quabelio.qckj

private class CompleteOnceAction(
    private val onComplete: () -> Unit,
) : () -> Unit {
    private var completed = false

    override fun invoke() {
        if (completed) {
            return
        }
        completed = true
        onComplete()
    }
}
