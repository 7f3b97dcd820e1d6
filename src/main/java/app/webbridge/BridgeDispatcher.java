/*
 * Contract for dispatching variadic arguments and returning a JsArgs message.
 */
package app.webbridge;

import json.JsArgs;

public interface BridgeDispatcher {
    void dispatch(Object... args);
    JsArgs getMessage();
}
