package app.webbridge;

import androidx.annotation.Nullable;

import jsbridge.HandlerFactory;
import jsbridge.JsCallHandler;

/** Holds the factory of the {@code global} namespace's handler. */
public final class FinishedStateInfo {

    private FinishedStateInfo() {
    }

    public static final class FinishedStateInfoFactory implements HandlerFactory {
        @Nullable
        public final ContainerHandler.StateListener listener;

        public FinishedStateInfoFactory(@Nullable ContainerHandler.StateListener listener) {
            this.listener = listener;
        }

        @Nullable
        @Override
        public JsCallHandler create() {
            return new ContainerHandler(listener);
        }
    }
}
