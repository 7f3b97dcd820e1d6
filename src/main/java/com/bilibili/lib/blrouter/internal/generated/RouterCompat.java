package com.bilibili.lib.blrouter.internal.generated;

import module.ModuleInfo;
import app.module.ModuleWrapper;
import app.route.InitMode;
import route.RouteService;
import app.route2.LazyProvider;
import app.route2.NonNullProvider;
import app.route2.RouteRegistry;
import app.route2.RoutesBeanFactory;
import ui.request.RequestFactory;

import java.util.Collections;

import provider.Provider;

class RouterCompat extends ModuleWrapper {
    public RouterCompat() {
        super(new ModuleInfo("RouterCompat", InitMode.ON_INIT, 0, RoutesBeanFactory.EMPTY_ROUTES, Collections.emptyList()));
    }

    @Override
    public void onAttach(RouteRegistry routeRegistry) {
        routeRegistry.beginServices();
        // This uses the same RouteService type as the "0" and "1" entries in
        // _ca3be204bf7e4e62b89767ec577baa8c45844ac2, and the name "-1" keeps it distinct from
        // them. Each inner get() makes a new RequestFactory.
        routeRegistry.registerService(RouteService.class, "-1", new NonNullProvider(new LazyProvider(new Provider() {
            @Override
            public final Object get() {
                return new RequestFactory();
            }
        }), this));
    }
}
