/*
 * Sets the activity's Compose content to AppNavHost wrapped in CymeDorTheme, so every screen the
 * host draws takes the app's theme.
 */
package com.cymedor

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.cymedor.ui.navigation.AppNavHost
import com.cymedor.ui.theme.CymeDorTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { CymeDorTheme { AppNavHost() } }
    }
}
