package com.cymedor.profile

import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import com.cymedor.MainActivity
import com.cymedor.StubRule
import com.cymedor.shared.db.HupuDatabase
import com.cymedor.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SignedOutTest {
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Searches depth-first for the first WebView. A view that is one returns itself, a ViewGroup
     * asks each child in turn, and any other view gives null.
     */
    private fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }

    @Test
    fun signInThroughWebViewThenOpenFollowedZone() {
        // Seeds a followed zone straight into the database before sign-in, so that 湖人专区 is listed
        // and can be tapped once the profile loads.
        GlobalContext.get().get<HupuDatabase>().followedZonesQueries.insert(127, "湖人专区", "", 1)
        rule.onNodeWithContentDescription("我的").performClick()
        rule.onNodeWithText("登录").performClick()
        // What the page's form does: post it, keep the answer's cookies, finish loading.
        val base = stub.stub.baseUrl
        val conn = URL("$base/login").openConnection() as HttpURLConnection
        conn.doOutput = true
        // The stub matches the username against a user's name or uid, so 1001 signs in that seeded
        // user.
        conn.outputStream.use { it.write("username=1001&password=123456".toByteArray()) }
        // Reading headerFields completes the exchange. Each Set-Cookie value (the stub sends sid=
        // and uid=) goes into the shared CookieManager under the stub's base URL. The key match
        // ignores case and also skips the null key of the status line.
        conn.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { CookieManager.getInstance().setCookie(base, it) }
        // Lets the sign-in screen compose its web view before the search below; the !! fails the
        // test if none is there.
        rule.waitForIdle()
        rule.runOnUiThread {
            val web = rule.activity.window.decorView.webView()!!
            // Calls the client the app installed, from the UI thread, as a finished load of the
            // login page would.
            shadowOf(web).webViewClient.onPageFinished(web, "$base/login")
        }
        rule.waitForText("湖蜜老张")
        assertEquals("1001", stub.repository.uid)
        rule.onNodeWithText("湖人专区").performClick()
        rule.waitForText("湖人交易流言汇总")
    }

    @Test
    fun settingsSignatureUpdateCheckAndQr() {
        // 虎扑 appearing means the home header is composed, so the button query below can find it.
        rule.waitForText("虎扑")
        // The header's settings icon has no description: the second button beside the title.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("虎扑")))[1].performClick()
        // onNode needs exactly one editable field on screen, here the signature.
        rule.onNode(hasSetTextAction()).performTextInput("来自湖蜜")
        rule.onNodeWithText("保存签名").performClick()
        // Saving reaches the repository at once; no wait is needed before the check.
        assertEquals("来自湖蜜", stub.repository.signature)
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("已是最新版本")
        // The stub's version answer is this live object, so the next check sees 1.10.0 without a
        // restart.
        stub.stub.data.getJSONObject("version").put("latest", "1.10.0")
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("发现新版本 1.10.0")
        // Robolectric names the first inserted row /1; its bytes land here.
        val bytes = ByteArrayOutputStream()
        shadowOf(rule.activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), bytes)
        rule.onNodeWithText("保存收款码到相册").performScrollTo().performClick()
        // The toast is posted through the main looper, so each poll idles it before reading the
        // latest toast, for up to 5 s.
        rule.waitUntil(5_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // A PNG file opens with one byte followed by the ASCII letters PNG. A four-byte prefix
        // ending in PNG shows that an image was written.
        assertTrue(bytes.toByteArray().copyOf(4).decodeToString().endsWith("PNG"))
    }
}
