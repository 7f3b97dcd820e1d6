/*
 * Adds one module that registers two ResponseLauncher services and loads one native route.
 * onAttach opens the service section, registers ThirdAppPrimaryService under "0" and
 * ThirdAppSecondaryService under "1", and then loads the route for scheme bilibili and host
 * thirdapp, whose target class comes from ClassSupplier.
 */
package com.bilibili.lib.blrouter.internal.generated;

import app.module.ModuleHolder;
import app.module.ModuleWrapper;
import app.route.InitMode;
import app.route.ResponseLauncher;
import app.route.RouteType;
import registry.DefaultProvider;
import app.route2.LazyProvider;
import app.route2.NonNullProvider;
import registry.ResultCallback;
import app.route2.RouteRegistry;
import app.route2.RoutesBeanFactory;
import app.stub.RouteBean;

import java.util.Collections;

import javax.inject.Provider;

import thirdapp.ThirdAppPrimaryService;
import thirdapp.ThirdAppSecondaryService;

class _ca3be204bf7e4e62b89767ec577baa8c45844ac2 extends ModuleWrapper {
    public _ca3be204bf7e4e62b89767ec577baa8c45844ac2() {
        super(new ModuleHolder("_ca3be204bf7e4e62b89767ec577baa8c45844ac2", InitMode.ON_INIT, 0, RoutesBeanFactory.EMPTY_ROUTES, Collections.emptyList()));
    }

    @Override
    public void onAttach(RouteRegistry routeRegistry) {
        // Services are registered only after this call, as in the other modules here that register
        // services; the route load comes last.
        routeRegistry.beginServices();
        routeRegistry.register(ResponseLauncher.class, "0", new NonNullProvider(new LazyProvider(new Provider() {
            @Override
            public final Object get() {
                return new ThirdAppPrimaryService();
            }
        }), this));
        routeRegistry.register(ResponseLauncher.class, "1", new NonNullProvider(new LazyProvider(new Provider() {
            @Override
            public final Object get() {
                return new ThirdAppSecondaryService();
            }
        }), this));
        routeRegistry.load(RoutesBeanFactory.createRoutesBean("bilibili://thirdapp", new RouteBean[]{new RouteBean(new String[]{"bilibili"}, "thirdapp", "")}, RouteType.NATIVE, RoutesBeanFactory.EMPTY_ROUTES, ResultCallback.INSTANCE, DefaultProvider.INSTANCE, ClassSupplier.INSTANCE, this));
    }
}
