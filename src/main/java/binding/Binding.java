package binding;

/**
 * A binding; Callback2 is the provider a binding is built from.
 */
public interface Binding {
    interface Callback2 {
    }
}
