package resolver

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * An OkHttp DNS whose lookup also tells which resolver answered. The answer is itself the address
 * list OkHttp connects to, so the event listener's dnsEnd receives it with its provider.
 */
interface Dns : okhttp3.Dns {

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String?): Answer

    class Answer(val host: String?, val addresses: List<InetAddress>, val provider: String?) :
        AbstractList<InetAddress>() {

        override val size: Int get() = addresses.size

        override fun get(index: Int): InetAddress = addresses[index]
    }
}
