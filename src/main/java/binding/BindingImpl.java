/*
 * Binding implementation whose constructor takes a BindingProvider and keeps no state.
 */
package binding;

public class BindingImpl implements Binding {

  public BindingImpl(BindingProvider callback) {

  }
}
