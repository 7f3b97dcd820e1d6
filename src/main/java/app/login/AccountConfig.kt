/*
 * Reads the stored account file from the app's directory and returns either its access token or a
 * payment domain. Each returns null when the file is absent or its JSON cannot be read. One lazily
 * created instance serves all callers, and every getter rereads the file, so nothing is cached
 * between calls.
 */
package app.login

import app.context.AppContext
import com.alibaba.fastjson.JSON
import java.io.File
import kotlin.LazyThreadSafetyMode
import storage.DirectoryProvider

class AccountConfig {

    private val usDomain = "us-pay.example"
    private val sgDomain = "sg-pay.example"

    companion object {
        @get:JvmName("instanceHolder")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AccountConfig()
        }

        @JvmStatic
        fun getInstance(): AccountConfig {
            return instance
        }
    }

    fun getAccessToken(): String? {
        val accountFile = getAccountInfoFile()
        return if (accountFile.exists()) {
            val config = accountFile.readText()
            // A missing tokenInfo object makes this chain throw, and runCatching turns that into
            // null.
            kotlin.runCatching { JSON.parseObject(config).getJSONObject("tokenInfo").getString("accessToken") }
                    .getOrElse { null }
        } else null
    }

    fun getAccountInfoFile(): File {
        val accountPath = DirectoryProvider.forContext(AppContext.getApplication())
        return File(StringBuilder().append(accountPath).append(File.separator).append("accountInfo").toString())
    }

    fun getDomain(): String? {
        val accountFile = getAccountInfoFile()
        return if (accountFile.exists()) {
            val config = accountFile.readText()
            kotlin.runCatching {
            val domainKey = JSON.parseObject(config).getIntValue("domainKey")
                // Key 2 selects sgDomain, and any other value selects usDomain.
                if (domainKey == 2) {
                    return sgDomain
                } else {
                    usDomain
                }
            }.getOrElse { null }
        } else null
    }

}
