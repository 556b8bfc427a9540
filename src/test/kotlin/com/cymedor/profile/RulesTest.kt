/*
 * Runs signed out, since StubRule has no uid here. The message screen shows its sign-in hint; the
 * repository refuses the user's own lists and messages with the sign-in message, but loads another
 * user's threads. isNewerVersion is checked on edge cases.
 */
package com.cymedor.profile

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.cymedor.StubRule
import com.cymedor.data.messages
import com.cymedor.data.userList
import com.cymedor.ui.profile.MessageScreen
import com.cymedor.ui.settings.isNewerVersion
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    @Test
    fun signedOutGetsHintAndNoOwnLists() {
        rule.setContent { MessageScreen({}, {}) }
        rule.onNodeWithText("登录后查看消息").assertExists()
        val repo = stub.repository
        // Each call runs inside runCatching, so the test reads the exception message instead of
        // failing.
        val refused = listOf<suspend () -> Any>({ repo.userList("favorites", 1) }, { repo.userList("recommends", 1) }, { repo.messages("") })
        refused.forEach { assertEquals("请先登录", runCatching { runBlocking { it() } }.exceptionOrNull()?.message) }
        // Anyone's threads need no session.
        assertEquals(3, runBlocking { repo.userList("threads", 1, "1001") }.first.size)
    }

    @Test
    fun versionsCompareByNumber() {
        // Compares part by part, pads a shorter version with zeros, and gives false when the
        // versions are equal.
        assertTrue(isNewerVersion("1.10.0", "1.9.9"))
        assertTrue(isNewerVersion("1.8.17.1", "1.8.17"))
        assertFalse(isNewerVersion("1.8.9", "1.8.17"))
        assertFalse(isNewerVersion("1.8", "1.8.0"))
    }
}
