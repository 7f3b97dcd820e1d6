package net

/** The shared clients' dispatcher: OkHttp's, running calls on the executor it is given. */
typealias RequestDispatcher = okhttp3.Dispatcher
