package app.login

import android.app.Application
import android.content.Context
import app.context.AppContext
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountConfigTest {
    private lateinit var accountFile: File

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as Application
        AppContext.attach(app)
        accountFile = File(app.getDir("flutter", Context.MODE_PRIVATE), "accountInfo")
        accountFile.delete()
    }

    @Test
    fun readsTokenAndDomainFromTheFileDartWrites() {
        accountFile.writeText("""{"tokenInfo":{"accessToken":"tok-1"},"domainKey":2}""")
        val config = AccountConfig.getInstance()
        assertEquals(accountFile, config.getAccountInfoFile())
        assertEquals("tok-1", config.getAccessToken())
        assertEquals("sg-pay.example", config.getDomain())

        accountFile.writeText("""{"domainKey":1}""")
        assertEquals("us-pay.example", config.getDomain())
        assertNull(config.getAccessToken())
    }

    @Test
    fun missingOrBrokenFileGivesNull() {
        assertNull(AccountConfig.getInstance().getAccessToken())
        assertNull(AccountConfig.getInstance().getDomain())
        accountFile.writeText("not json")
        assertNull(AccountConfig.getInstance().getDomain())
    }
}
