/*
 * Narrows Android's ValueCallback to an interface that receives a value of type T.
 */
package app.download

import android.webkit.ValueCallback

interface JsValueCallback<T> : ValueCallback<T> {
    override fun onReceiveValue(value: T)
}
