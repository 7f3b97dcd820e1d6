package app.route

import app.route2.RegistryProvider
import javax.inject.Provider

/**
 * Gives the service registered under one name, and the module that registered it.
 */
interface ServiceProvider<T> : Provider<T>, RegistryProvider
