package app.module

import app.route.InitMode
import app.route.ModuleState
import java.util.concurrent.atomic.AtomicInteger

/**
 * 拓扑排序 + 最小堆
 */
internal class ModuleNode(val module: ModuleImpl) : Comparable<ModuleNode> {

    var initialized = false

    val pendingCount = AtomicInteger()

    val dependents: ArrayList<ModuleNode> = arrayListOf()

    init {
        val wrapper = module.wrapper
        // ON_INIT 模式或已到达 CREATED 状态的模块视为已初始化
        initialized = wrapper.holder.routes === InitMode.ON_INIT
                || module.state >= ModuleState.CREATED
        // Starts at the number of dependencies; each finished dependency decrements it, and the
        // node is queued when it reaches zero.
        pendingCount.set(module.getDependencies().size)
    }

    /**
     * A PriorityQueue polls the node with the smaller attributes value first.
     */
    override fun compareTo(other: ModuleNode): Int =
        module.wrapper.holder.attributes - other.module.wrapper.holder.attributes

}
