package app.log2

typealias LogSink = app.log.LogSink
