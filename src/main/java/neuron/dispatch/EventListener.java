package neuron.dispatch;

import androidx.annotation.NonNull;

/** Receives the outcome of each batch the poster handled. */
public interface EventListener {
    void onResult(@NonNull ConsumeResult result);
}
