package app.router

import app.route.RouterEnvironment

/**
 * Declares no members of its own.
 */
interface Router : RouterEnvironment
