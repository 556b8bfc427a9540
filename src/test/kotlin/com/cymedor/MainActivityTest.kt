/*
 * Starts the stub server through StubRule, launches the activity and taps each bottom-bar tab by
 * its content description. After some taps it waits for text served by the stub, so each of those
 * tabs must actually load.
 */
package com.cymedor

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Order 0 runs first, which sets the base URL property before the activity starts.
     */
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun bottomBarSwitchesTabs() {
        // Waits on the looper until the home title has been drawn from the server's data.
        rule.waitForText("虎扑")
        rule.onNodeWithContentDescription("专区").performClick()
        rule.waitForText("发现专区")
        rule.onNodeWithContentDescription("比分").performClick()
        rule.onNodeWithContentDescription("我的").performClick()
        rule.onNodeWithContentDescription("首页").performClick()
        rule.waitForText("虎扑")
    }
}
