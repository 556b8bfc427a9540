/*
 * Hosts the server's login page in a WebView and inspects the cookies after each page finishes
 * loading. When a sid cookie appears, it hands the sid, plus the uid cookie if there is one, to
 * the repository and calls the latest onDone exactly once.
 */
package com.cymedor.ui.profile

import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.cymedor.data.ForumRepository
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.theme.appBg
import org.koin.compose.koinInject

/** The server's sign-in page; once its answer has set the session cookie, the session is kept and [onDone] runs. */
@Composable
fun LoginWebViewScreen(onBack: () -> Unit, onDone: () -> Unit, repository: ForumRepository = koinInject()) {
    // The WebView client is built once in factory, so it reads onDone through this updated state
    // and always calls the newest callback.
    val done by rememberUpdatedState(onDone)
    Column(Modifier.fillMaxSize().background(appBg)) {
        HupuTopBar("登录", onBack)
        AndroidView(
            modifier = Modifier.fillMaxWidth().weight(1f),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = object : WebViewClient() {
                        private var finished = false

                        override fun onPageFinished(view: WebView, url: String?) {
                            // The cookie string is split on ";" and trimmed, e.g. "sid=abc;
                            // uid=42" gives ["sid=abc", "uid=42"]. If baseUrl has no cookie yet,
                            // the page is ignored.
                            val cookies = CookieManager.getInstance().getCookie(repository.baseUrl)
                                ?.split(";")?.map { it.trim() } ?: return
                            val sid = cookies.firstOrNull { it.startsWith("sid=") } ?: return
                            // Later pages finish too; leave only once.
                            if (finished) return
                            finished = true
                            // The sid entry is passed with its "sid=" prefix kept, while uid is
                            // stripped to its value ("42" above) or is null when absent.
                            repository.saveSession(sid, cookies.firstOrNull { it.startsWith("uid=") }?.removePrefix("uid="))
                            done()
                        }
                    }
                    loadUrl(repository.baseUrl + "/login")
                }
            },
            onRelease = { it.destroy() },
        )
    }
}
