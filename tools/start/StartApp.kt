/*
 * Waits for the home screen to show a fixed title, then gives it up to ten seconds to fill in
 * before reading the screen. It walks the unmerged semantics tree depth first and prints each
 * node's texts and content descriptions. It then draws the activity's decor view into a PNG file.
 */
package com.cymedor

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches MainActivity under Robolectric against the stand-in
 * server, prints the texts the screen shows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Order 0 makes StubRule the outer rule, so it is set up before the compose rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForText("虎扑")
        // Waits until the screen shows more than twelve texts. If that does not happen within ten
        // seconds, runCatching swallows the timeout, so the run still prints and saves whatever is
        // on screen.
        runCatching { rule.waitUntil(10_000) { texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).size > 12 } }
        rule.waitForIdle()
        println("== MainActivity shows ==")
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println(it) }
        // captureToImage() hangs under Robolectric, so the window is drawn in software instead.
        val view = rule.activity.window.decorView
        // Bitmap.createBitmap throws if the view has not been laid out and its width or height is
        // zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }

    /**
     * Lists a node's Text entries, then its content descriptions in brackets, then recurses into
     * its children in order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }) +
            node.children.flatMap { texts(it) }
}
