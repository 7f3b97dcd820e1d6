/*
 * Supplies constructors according to the kind ordinal in its params: ordinal 0 yields one built
 * with false, ordinal 1 one built with true, and any other ordinal yields none.
 */
package app.scope2

import app.scope.ScopeBase
import app.sync.StoreFactory

class ConstructorsScope(factory: StoreFactory, params: ScopeParams) : ScopeBase(factory, params) {
    override fun getConstructors(): List<kotlin.reflect.jvm.internal.impl.descriptors.e_2> {
        // The cast throws ClassCastException if the base class holds params of another type.
        val scopeParams = params as ScopeParams
        val kind = scopeParams.kind
        when (kind.ordinal) {
            0 -> {
                return listOf(
                    ConstructorFactory.create(
                        scopeParams, false
                    )
                )
            }
            1 -> {
                return listOf(
                    ConstructorFactory.create(
                        scopeParams, true
                    )
                )
            }
            else -> {
                return emptyList()
            }
        }
    }
}
