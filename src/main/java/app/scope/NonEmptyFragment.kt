/*
 * A LazyPackageFragment whose isEmpty always returns false, whatever the provider returns.
 */
package app.scope

import app.model.ScopeElement
import app.sync.StoreFactory

class NonEmptyFragment(storageManager: StoreFactory, provider: () -> List<ScopeElement>) : LazyPackageFragment(storageManager, provider) {
  override fun isEmpty(): Boolean {
    return false
  }
}
