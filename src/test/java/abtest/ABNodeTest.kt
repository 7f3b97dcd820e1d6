package abtest

import app.json.GsonHolder
import configenv.ConfigEnv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ABNodeTest {
    // "bucket" without its salt fails its check, so that tree is false; an unnamed property passes.
    private val no = """{"prop":"bucket"}"""
    private val yes = """{"prop":"all"}"""

    @After
    fun tearDown() {
        ConfigEnv.settingsProvider = { null }
    }

    private fun allowed(json: String, globalWhite: Set<String> = emptySet()) =
        GsonHolder.GSON.fromJson(json, ABNode::class.java).createAllowCheck(globalWhite)()

    @Test
    fun blackTreeThenWhitelistsThenTreeDecide() {
        ConfigEnv.settingsProvider = { 42L }
        assertEquals(false, allowed("""{"n":"a","tree":$yes,"wl":"42","black_tree":[$no,$yes]}"""))
        assertEquals(true, allowed("""{"n":"a","tree":$no,"wl":"7,42"}"""))
        assertEquals(true, allowed("""{"n":"a","tree":$no}""", setOf("42")))
        assertEquals(false, allowed("""{"n":"a","tree":$no,"wl":"7"}""", setOf("420")))
        assertEquals(true, allowed("""{"n":"a","tree":{"prop":"all","son":$yes}}"""))
        assertEquals(false, allowed("""{"n":"a","tree":{"prop":"all","son":$no}}"""))
        // A node without a tree is off.
        assertEquals(false, allowed("""{"n":"a"}"""))
    }
}
