package app.module

import app.route.InitMode
import app.route.ModuleState
import java.util.concurrent.atomic.AtomicInteger

/**
 * 拓扑排序 + 最小堆
 */
class ModuleNode(val module: ModuleRecord) : Comparable<ModuleNode> {

    var initialized = false

    /**
     * Set once the node is counted by RouterUtils.countDependents, so a shared dependency is
     * counted once.
     */
    var visited = false

    val pendingCount = AtomicInteger()

    val dependents: ArrayList<ModuleNode> = arrayListOf()

    init {
        val wrapper = module.wrapper
        // ON_INIT 模式或已到达 CREATED 状态的模块视为已初始化
        initialized = wrapper.holder.initMode === InitMode.ON_INIT
                || module.state >= ModuleState.CREATED
        // Starts at the number of dependencies; each finished dependency decrements it, and the
        // node is queued when it reaches zero.
        pendingCount.set(module.dependencies.size)
    }

    /**
     * A PriorityQueue polls the node with the smaller priority first.
     */
    override fun compareTo(other: ModuleNode): Int =
        module.wrapper.holder.priority - other.module.wrapper.holder.priority

}
