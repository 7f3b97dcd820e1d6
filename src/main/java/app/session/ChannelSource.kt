/*
 * A view model base that also exposes a session result holder.
 */
package app.session

import app.result.ResultHolder
import app.viewmodel.ViewModelBase

@Suppress("unused")
interface ChannelSource : ViewModelBase {
    fun getSession(): ResultHolder
}
