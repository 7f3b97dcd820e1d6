/*
 * Moves a batch of modules through the lifecycle stages up to this dispatcher's status. The
 * resolve step runs inline and looks up each module's dependencies. The create and post-create
 * steps build a graph of ModuleNode, count unmet dependencies, queue the ready nodes, run
 * LifecycleWorker tasks on the environment executor and block until all of them end. The graph
 * built for create is reused for post-create.
 */
package app.module

import app.route.ModuleState
import app.route.RouterEnvironment
import app.util.RouterUtils
import java.util.PriorityQueue
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

class ModuleDispatcher(
        private val environment: RouterEnvironment,
        private val threadCount: Int,
        val modules: Map<String, ModuleRecord>
) {

    /**
     * This is the upper bound: dispatch only advances modules to stages below this value.
     */
    var status: ModuleState = ModuleState.INITIALIZED

    fun dispatch(mark: Boolean, targets: Collection<ModuleRecord>) {
        if (targets.isEmpty()) return
        val targetSet = targets
        // The batch's starting stage is read from its first module, so every target is expected to
        // share that state.
        var targetState = targetSet.first().state
        val currentState = status

        var reachables: HashMap<String, ModuleNode>? = null
        while (targetState < currentState) {
            when (targetState) {
                ModuleState.INITIALIZED -> {
                    environment.tracer.trace(ResolveStageMessage)

                    for (module in targetSet) {
                        // Dependencies that findModule cannot find are dropped, so
                        // module.dependencies holds only the resolved modules.
                        val dependencies = module.wrapper.holder.dependencies
                        val results = mutableListOf<ModuleRecord>()
                        for (dependency in dependencies) {
                            module.central.findModule(dependency)?.let { dep ->
                                results += dep
                            }
                        }
                        module.dependencies = results
                        module.state = ModuleState.RESOLVED
                    }
                    targetState = ModuleState.RESOLVED
                }
                ModuleState.RESOLVED -> {
                    // The graph is kept in this local variable so the CREATED branch reuses it
                    // instead of rebuilding it.
                    reachables = HashMap()
                    environment.tracer.trace(CreateStageMessage)
                    targetState = ModuleState.CREATED
                    dispatchStage(targets, reachables, targetState, mark)
                }
                ModuleState.CREATED -> {
                    // When the batch starts at CREATED, no graph exists yet, and the empty map
                    // makes dispatchStage build one.
                    val results = reachables ?: HashMap()
                    environment.tracer.trace(PostCreateStageMessage)
                    targetState = ModuleState.POST_CREATED
                    dispatchStage(targets, results, targetState, mark)
                }
                else -> {
                }
            }
        }
    }

    /**
     * An empty map means a new graph: one node per module name, duplicates skipped, with mark ORed
     * into initialized. A reused map instead gets each pendingCount reset to its module's
     * dependency count.
     */
    fun dispatchStage(currentLevelModules: Collection<ModuleRecord>, results: MutableMap<String, ModuleNode>, targetStage: ModuleState, mark: Boolean) {
        if (results.isEmpty()) {
            fun processModule(child: ModuleRecord) {
                val name = child.info.name
                if (!results.containsKey(name)) {
                    val reachableResult = ModuleNode(child)
                    results[name] = reachableResult
                    reachableResult.initialized = reachableResult.initialized or mark
                    RouterUtils.linkDependencies(results, reachableResult)
                }
            }
            currentLevelModules.forEach(::processModule)
        } else {
            results.values.forEach { result ->
                result.pendingCount.set(result.module.dependencies.size)
            }
        }

        // Nodes already at or past the target stage reduce each dependent's pending count, so
        // finished modules do not block anything.
        results.values.forEach { result ->
            if (result.module.state >= targetStage) {
                result.dependents.forEach { dependent ->
                    dependent.pendingCount.decrementAndGet()
                }
            }
        }

        val leafNodes = PriorityQueue<Any>()
        var taskCount = 0
        results.values.forEach { result ->
            if (result.initialized && result.module.state < targetStage) {
                taskCount += RouterUtils.countDependents(results, result, leafNodes, targetStage)
            }
        }

        if (leafNodes.isNotEmpty()) {
            // For example, threadCount 4 and taskCount 2 give 2 workers; a taskCount of 0 starts
            // no workers at all.
            val workerCount = minOf(threadCount, taskCount)
            val tasks =  ArrayList<Future<*>>(workerCount)

            // All workers share this lock, condition and counter to coordinate on the shared
            // queue.
            val lock = ReentrantLock()
            val waitCondition = lock.newCondition()
            val counter = AtomicInteger(0)

            if (workerCount > 0) {
                for (i in 0 until workerCount) {
                    val worker = LifecycleWorker(lock, waitCondition, counter, leafNodes,
                            targetStage, environment.listener)
                    tasks.add(environment.executor.submit(worker))
                }
            }

            // get() blocks the caller until each worker ends, and rethrows a worker's failure
            // wrapped in an ExecutionException.
            tasks.forEach { task ->
                task.get()
            }
        }
    }
}
