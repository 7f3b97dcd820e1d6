package httpdns

import java.util.concurrent.Executor

class HttpDnsConfig private constructor(builder: Builder) {
    val configProvider: DnsProviderFactory = checkNotNull(builder.configProvider) { "no provider factory" }
    val threadPool: Executor = builder.threadPool ?: Executor { it.run() }
    val hosts: Set<String> = builder.hosts.toSet()

    class Builder {
        internal var configProvider: DnsProviderFactory? = null
        internal var threadPool: Executor? = null
        internal var hosts: Array<String> = emptyArray()

        fun setConfigProvider(factory: DnsProviderFactory) = apply { configProvider = factory }

        fun setThreadPool(executor: Executor) = apply { threadPool = executor }

        fun setHosts(hosts: Array<String>) = apply { this.hosts = hosts }

        fun build() = HttpDnsConfig(this)
    }
}
