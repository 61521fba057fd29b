package com.ixrovo.ehiscrowdPackage.account

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.ui.HomeFragment
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account jobs, each driven through the app's own screens against the server's replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountJobsTest : AccountTestBase() {

    /** A1: the launcher starts MainActivity with its three tabs, the home tab shown. */
    @Test
    fun appStartsOnTheHomeTab() {
        AppApplication.context.logout()
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(listOf("首页", "任务", "我的"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        waitFor("home page shown") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
    }

    /** A2: a logged-out user's Task tab opens the login screen and leaves the home tab selected. */
    @Test
    fun taskTabAsksALoggedOutUserToLogIn() {
        AppApplication.context.logout()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        nav.findViewById<android.view.View>(R.id.navigation_task).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(R.id.navigation_home, nav.selectedItemId)
    }
}
