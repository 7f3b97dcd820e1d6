/*
 * Adds one module that contributes a single service to the route registry when attached: a
 * BilowExService, keyed by ServiceHolder.class and the name "bilowEx".
 */
package com.bilibili.lib.blrouter.internal.generated;

import bilow.BilowExService;
import app.context.ServiceHolder;
import app.module.ModuleHolder;
import app.module.ModuleWrapper;
import app.route.InitMode;
import app.route2.LazyProvider;
import app.route2.NonNullProvider;
import app.route2.RouteRegistry;
import app.route2.RoutesBeanFactory;

import java.util.Collections;

import javax.inject.Provider;

class BilowEx extends ModuleWrapper {
    public BilowEx() {
        super(new ModuleHolder("bilowEx", InitMode.ON_INIT, 32767, RoutesBeanFactory.EMPTY_ROUTES, Collections.emptyList()));
    }

    @Override
    public void onAttach(RouteRegistry routeRegistry) {
        routeRegistry.beginServices();
        // Each get call on the anonymous Provider builds a new BilowExService, and the Provider is
        // wrapped before registration with this module passed as its owner.
        routeRegistry.register(ServiceHolder.class, "bilowEx", new NonNullProvider(new LazyProvider(new Provider() {
            @Override
            public final Object get() {
                return new BilowExService();
            }
        }), this));
    }
}
