package com.cymedor

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.cymedor.data.ForumRepository
import com.cymedor.stubs.ForumStub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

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

/** Waits while idling the main looper, where server answers come back (the rule's own waits don't run it). */
fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Waits for text that arrives from the server, letting the compose clock run too (snackbars, animations). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = true) = waitUntil(10_000) {
    shadowOf(Looper.getMainLooper()).idle()
    onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
}
