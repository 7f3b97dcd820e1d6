/*
 * Holds one module's lifecycle state, its wrapper, central, resolved dependencies and
 * interceptors, and exposes its attributes as a ModuleEvent. ensureCreated asks the central to
 * dispatch this module, with forced set, whenever it is before CREATED.
 */
package app.module

import app.route.HasAttributes
import app.route.Interceptor
import app.route.ModuleEvent
import app.route.ModuleState
import app.route.StringStore
import app.route2.ImmutableAttributes

class ModuleRecord : ModuleEvent {

    val info: ModuleInfo = ModuleInfo()

    var state: ModuleState = ModuleState.INITIALIZED

    lateinit var wrapper: ModuleWrapper
    lateinit var central: ModuleCentral
    var moduleInterceptors: List<Interceptor>? = null
    /**
     * Set by the dispatcher's resolve step; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dependencies: List<ModuleRecord>

    override fun getComponent(): ModuleComponent {
        return this.info.component
    }

    override fun getInterceptors(): List<Interceptor> {
        // moduleInterceptors must be assigned before this is called, or !! throws.
        return this.moduleInterceptors!!
    }

    override fun ensureCreated(): ModuleEvent {
        if (state < ModuleState.CREATED) {
            central.dispatchModule(true, this)
        }
        return this
    }

    /**
     * Passes only when state is strictly before status; for example, state CREATED with status
     * CREATED throws.
     */
    fun checkStatus(status: ModuleState) {
        if (!(state < status)) {
            throw IllegalArgumentException("Module ${this.info.name} status should before $status but is $state")
        }
    }

    inner class ModuleInfo : HasAttributes {

        val name
            get() = this@ModuleRecord.wrapper.holder.name

        /**
         * The value is fixed at first read, so a later reassignment of dependencies is not
         * reflected here.
         */
        val dependencies by lazy {
            this@ModuleRecord.dependencies.map { it.info }
        }

        /**
         * The attributes are copied into an immutable snapshot on first access.
         */
        val component: ModuleComponent by lazy {
            ImmutableAttributes(wrapper.holder.attributes.toMap())
        }

        override val attributes: StringStore
            get() = this.component

    }
}
