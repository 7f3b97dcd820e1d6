/*
 * Supplier whose get returns the boxed Integer 2 on every call, storing nothing from its
 * constructor argument.
 */
package animation;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;

import com.facebook.common.internal.Supplier;

public class ConstantTwoSupplier implements Supplier {

    public ConstantTwoSupplier(AnimatedFactoryV2Impl animatedFactoryV2) {
    }

  @Override
  public Object get() {
    return 2;
  }
}
