/*
 * Adds one module that registers a RequestFactory as a ResponseLauncher under the name "-1"; the
 * module carries no routes of its own.
 */
package com.bilibili.lib.blrouter.internal.generated;

import app.module.ModuleHolder;
import app.module.ModuleWrapper;
import app.route.InitMode;
import app.route.ResponseLauncher;
import app.route2.LazyProvider;
import app.route2.NonNullProvider;
import app.route2.RouteRegistry;
import app.route2.RoutesBeanFactory;
import ui.request.RequestFactory;

import java.util.Collections;

import javax.inject.Provider;

class RouterCompat extends ModuleWrapper {
    public RouterCompat() {
        super(new ModuleHolder("RouterCompat", InitMode.ON_INIT, 0, RoutesBeanFactory.EMPTY_ROUTES, Collections.emptyList()));
    }

    @Override
    public void onAttach(RouteRegistry routeRegistry) {
        routeRegistry.beginServices();
        // The names "-1" here and "0" and "1" in the other module keep the three ResponseLauncher
        // entries apart. Each get on the anonymous Provider builds a new RequestFactory.
        routeRegistry.register(ResponseLauncher.class, "-1", new NonNullProvider(new LazyProvider(new Provider() {
            @Override
            public final Object get() {
                return new RequestFactory();
            }
        }), this));
    }
}
