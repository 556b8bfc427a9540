package com.cymedor

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.cymedor.data.ForumRepository
import com.cymedor.stubs.ForumStub
import org.junit.rules.ExternalResource

/** Starts the stand-in server, points the app at it and signs in as [uid] when one is given. */
class StubRule(private val uid: String? = null) : ExternalResource() {
    lateinit var stub: ForumStub
    val repository get() = ForumRepository(ApplicationProvider.getApplicationContext())

    override fun before() {
        stub = ForumStub.start()
        System.setProperty(ForumRepository.KEY_BASE_URL, stub.baseUrl)
        repository.saveSession(uid?.let { stub.newSession(it) }, uid)
    }

    override fun after() = stub.stop()
}

/** Waits for text that arrives from the server (off the main thread, so not awaited by idling). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = true) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
