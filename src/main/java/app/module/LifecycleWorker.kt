/*
 * Runs module lifecycle callbacks on several threads that share one lock, condition, priority
 * queue and count of workers busy with a node. Each worker takes the queue head, calls onCreate or
 * onPostCreate for the target state and reports how long it took. It then enqueues the dependents
 * whose last dependency just finished. When the queue is empty and no worker is busy, the last one
 * out adds the END marker, and every worker returns on seeing it.
 */
package app.module

import android.os.SystemClock
import app.route.ModuleState
import app.route.RouteListener
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Worker 处理生命周期状态的派发，调用模块上的回调，最后添加依赖的模块到队列中，统计当前执行的 Worker 数量。
 */
internal class LifecycleWorker(
    val lock: ReentrantLock,
    val condition: Condition,
    val counter: AtomicInteger,
    val queue: PriorityQueue<Any>,
    val targetStatus: ModuleState,
    val reporter: RouteListener
) : Runnable {

    override fun run() {
        while (true) {
            val node = lock.withLock {
                while (queue.isEmpty()) condition.await()
                val task = queue.peek()
                // END is only put into an empty queue and is peeked, not polled, so each worker
                // finds it and returns.
                if (task !is ModuleNode) return
                queue.poll()
                // Counted while still locked, so no other worker can see an empty queue with zero
                // busy workers and end the run while this node is running.
                counter.incrementAndGet()
                if (queue.isNotEmpty()) {
                    condition.signal()
                }
                task
            }
            if (targetStatus === ModuleState.CREATED) { event(
                module = node.module,
                reporter = reporter,
                state = ModuleState.CREATED,
                eventName = "ON_CREATE"
            ) } else { event(
                module = node.module,
                reporter = reporter,
                state = ModuleState.POST_CREATED,
                eventName = "ON_POST_CREATE"
            ) }
            // 添加依赖模块的下一个起点
            val pendingList = node.dependents.filter { dependent ->
                if (dependent.pendingCount.decrementAndGet() > 0) return@filter false
                // Every dependent is decremented, but only the call that reaches zero keeps it.
                // With two dependencies, the first finisher leaves 1; the second leaves 0 and
                // enqueues the dependent unless it already reached the target state.
                dependent.module.state < targetStatus
            }
            lock.withLock {
                val remain = counter.decrementAndGet() == 0
                if (pendingList.isNotEmpty()) {
                    queue.addAll(pendingList)
                    // Equal sizes mean the queue was empty, so workers may be waiting; each woken
                    // worker wakes the next while nodes remain.
                    if (queue.size == pendingList.size) {
                        // 第一个任务要唤醒
                        condition.signal()
                    }
                } else if (queue.isEmpty() && remain) {
                    // 全部完成，放入结束标记并唤醒所有工作线程. The marker must be Comparable, as the
                    // priority queue casts each element it takes.
                    queue.offer(END)
                    condition.signalAll()
                }
            }
        }
    }

    private fun event(
        module: ModuleRecord,
        reporter: RouteListener,
        state: ModuleState,
        eventName: String
    ) {
        // 生命周期回调
        module.apply {
            checkStatus(state)
            // The duration is in uptime milliseconds.
            wrapper.run {
                val moduleName = module.info.name
                val startMillis = SystemClock.uptimeMillis()
                if (state === ModuleState.CREATED) onCreate() else onPostCreate()
                reporter.onEvent(
                    event = "blrouter.module.lifecycle",
                    params = mapOf(
                        "moduleName" to moduleName,
                        "event" to eventName,
                        "duration" to (SystemClock.uptimeMillis() - startMillis).toString()
                    )
                )
            }
            if (state === ModuleState.CREATED && moduleInterceptors == null) moduleInterceptors = emptyList()
            // Set after the callback and the report, so a callback that throws leaves the state
            // unchanged.
            this.state = state
        }
    }

    private companion object {
        const val END = "end"
    }
}
