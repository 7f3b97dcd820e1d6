/*
 * Adds one module that only loads routes, so it never opens a service section. It loads two route
 * sets: web links, whose target ComicWebViewV2ActivitySupplier looks up by name, and bilicomics
 * app links, whose target is DispatchActivity.
 */
package com.bilibili.lib.blrouter.internal.generated;

import app.module.ModuleHolder;
import app.module.ModuleWrapper;
import app.route.InitMode;
import app.route.RouteType;
import registry.DefaultProvider;
import registry.ResultCallback;
import app.route2.RouteRegistry;
import app.route2.RoutesBeanFactory;
import app.stub.RouteBean;

import java.util.Collections;

class _e8623f5828fe4919643a9ac409442c2f2b8c3fea extends ModuleWrapper {
    public _e8623f5828fe4919643a9ac409442c2f2b8c3fea() {
        super(new ModuleHolder("_e8623f5828fe4919643a9ac409442c2f2b8c3fea", InitMode.ON_INIT, 0, RoutesBeanFactory.EMPTY_ROUTES, Collections.emptyList()));
    }

    @Override
    public void onAttach(RouteRegistry routeRegistry) {
        // The web set matches http and https for any host at path "/", together with the comic and
        // browser hosts under the bilicomics and activity schemes. The leading string repeats the
        // first bean: "http" + "://" + "*" + "/".
        routeRegistry.load(RoutesBeanFactory.createRoutesBean("http://*/", new RouteBean[]{new RouteBean(new String[]{"http", "https"}, "*", "/"), new RouteBean(new String[]{"bilicomics", "activity"}, "comic", "webview"), new RouteBean(new String[]{"bilicomics", "activity"}, "browser", "/")}, RouteType.WEB, RoutesBeanFactory.EMPTY_ROUTES, ResultCallback.INSTANCE, DefaultProvider.INSTANCE, ComicWebViewV2ActivitySupplier.INSTANCE, this));
        // Eight native beans share the bilicomics scheme. settings appears twice with different
        // paths, and schedule has its path written in braces as "{index}" instead of fixed text.
        routeRegistry.load(RoutesBeanFactory.createRoutesBean("bilicomics://home/", new RouteBean[]{new RouteBean(new String[]{"bilicomics"}, "home", "/"), new RouteBean(new String[]{"bilicomics"}, "reader", "/"), new RouteBean(new String[]{"bilicomics"}, "detail", "/"), new RouteBean(new String[]{"bilicomics"}, "library", "/"), new RouteBean(new String[]{"bilicomics"}, "full_avatar", "/"), new RouteBean(new String[]{"bilicomics"}, "settings", "genre_preference"), new RouteBean(new String[]{"bilicomics"}, "settings", "content_language"), new RouteBean(new String[]{"bilicomics"}, "schedule", "{index}")}, RouteType.NATIVE, RoutesBeanFactory.EMPTY_ROUTES, ResultCallback.INSTANCE, DefaultProvider.INSTANCE, DispatchActivitySupplier.INSTANCE, this));
    }
}
