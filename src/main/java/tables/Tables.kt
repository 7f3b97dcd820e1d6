package tables

// The start names the sealed tables so; they are the per-thread tables merged.
typealias RouteTable = app.services.PriorityTable
typealias ServiceTable = app.services.ServiceRegistry
