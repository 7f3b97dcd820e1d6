/*
 * Binding.Callback2 implementation with an empty constructor and no members of its own.
 */
package binding;

public class BindingProvider implements Binding.Callback2{

  public BindingProvider(){
  }
}
