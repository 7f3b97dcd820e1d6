package app.route;

import java.util.Map;

import app.route2.RoutesBean;

/**
 * A route matched for a request: its bean, its target class and the path variables taken from the URI.
 */
public interface RouteInfo {
    Class<? extends Launcher> getLauncher();

    Class<?> getClazz();

    Class<? extends Interceptor>[] getInterceptors();

    StringStore getStringStore();

    Ordinaler getOrdinaler();

    RoutesBean getRoutesBean();

    ModuleEvent getEvent();

    Map<String, String> getPathVariables();
}
