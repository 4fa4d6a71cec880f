/*
 * Gives subclasses a launch helper whose coroutines run as children of one Job on the main
 * dispatcher, cancelled when the ViewModel is cleared.
 */
package search

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class CoroutineViewModel(
    private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {
    private val job = Job()
    private val scope = CoroutineScope(job + mainDispatcher)


    protected fun launch(
        context: CoroutineContext = mainDispatcher,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(context, start, block)

    override fun onCleared() {
        super.onCleared()
        // Cancelling it ends launched coroutines, unless a caller's context supplied a different
        // Job.
        job.cancel()
    }

}
