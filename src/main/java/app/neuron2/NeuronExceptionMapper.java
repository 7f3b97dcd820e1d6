/*
 * Turns a NeuronException into string parameters for a tracking event, adding the current process
 * package name and thread name.
 */
package app.neuron2;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.exception.NeuronException;

import java.util.HashMap;
import java.util.Map;

import app.context.AppContext;

public final class NeuronExceptionMapper {

    public static Map<String, String> toMap(@NonNull NeuronException error) {
        Map<String,String> params = new HashMap<>();
        params.put("code", String.valueOf(error.code));
        String message = error.getMessage();
        // A null message becomes an empty string, so the "msg" key is always present.
        if (message == null) {
            message = "";
        }
        params.put("msg", message);
        // The subCode is reported under the "count" key, matching the count shown in
        // NeuronMonitor's log line.
        params.put("count", String.valueOf(error.subCode));
        params.put("process", AppContext.INSTANCE.getPackageName());
        params.put("thread", Thread.currentThread().getName());
        return params;
    }
}
