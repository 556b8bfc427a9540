/*
 * Sets up the app's Koin graph: appModule registers one ForumRepository and one HupuDatabase as
 * singletons, and each screen's view model through viewModelOf, which builds it from its
 * constructor with parameters resolved from the same module. CymeDorApp starts Koin in onCreate
 * with the application context, which androidContext() inside the module reads. So nothing in the
 * module can be resolved before that onCreate has run.
 */
package com.cymedor

import android.app.Application
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.cymedor.data.ForumRepository
import com.cymedor.shared.db.HupuDatabase
import com.cymedor.ui.home.HomeViewModel
import com.cymedor.ui.post.PostDetailViewModel
import com.cymedor.ui.profile.MessageViewModel
import com.cymedor.ui.profile.NewPostViewModel
import com.cymedor.ui.profile.ProfileViewModel
import com.cymedor.ui.profile.UserFavoriteListViewModel
import com.cymedor.ui.profile.UserRecommendListViewModel
import com.cymedor.ui.profile.UserReplyListViewModel
import com.cymedor.ui.profile.UserThreadListViewModel
import com.cymedor.ui.score.ScoreDetailViewModel
import com.cymedor.ui.score.ScoreItemViewModel
import com.cymedor.ui.score.ScoreViewModel
import com.cymedor.ui.search.SearchViewModel
import com.cymedor.ui.settings.SettingsViewModel
import com.cymedor.ui.topic.TopicDetailViewModel
import com.cymedor.ui.zone.ZoneDetailViewModel
import com.cymedor.ui.zone.ZoneListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * View model constructor parameters, such as the repository and database in HomeViewModel, are
 * filled from the two singles declared here.
 */
val appModule = module {
    single { ForumRepository(androidContext()) }
    // The SQLDelight driver opens or creates hupu.db with the generated schema; as a single, every
    // view model shares this one database object.
    single { HupuDatabase(AndroidSqliteDriver(HupuDatabase.Schema, androidContext(), "hupu.db")) }
    viewModelOf(::HomeViewModel)
    viewModelOf(::TopicDetailViewModel)
    viewModelOf(::PostDetailViewModel)
    viewModelOf(::ZoneListViewModel)
    viewModelOf(::ZoneDetailViewModel)
    viewModelOf(::NewPostViewModel)
    viewModelOf(::ScoreViewModel)
    viewModelOf(::ScoreDetailViewModel)
    viewModelOf(::ScoreItemViewModel)
    viewModelOf(::SearchViewModel)
    viewModelOf(::SettingsViewModel)
    viewModelOf(::ProfileViewModel)
    viewModelOf(::MessageViewModel)
    viewModelOf(::UserThreadListViewModel)
    viewModelOf(::UserReplyListViewModel)
    viewModelOf(::UserRecommendListViewModel)
    viewModelOf(::UserFavoriteListViewModel)
}

class CymeDorApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // startKoin refuses to run while a global Koin already exists, so any earlier instance is
        // stopped first.
        stopKoin() // Robolectric creates a fresh Application for every test
        startKoin {
            androidContext(this@CymeDorApp)
            modules(appModule)
        }
    }
}
