/*
 * Supplier whose get returns the boxed Integer 3 on every call, storing nothing from its
 * constructor argument.
 */
package animation;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;

import com.facebook.common.internal.Supplier;

public class ConstantThreeSupplier implements Supplier {

    public ConstantThreeSupplier(AnimatedFactoryV2Impl animatedFactoryV2) {
    }

    @Override
    public Object get() {
        return 3;
    }
}
