/*
 * Opens each entry of MainActivity's navigation drawer and checks what it starts. Rate Us and
 * Credits open dialogs, Share App and the email options open choosers, and More Apps and Privacy
 * Policy open plain view intents. Each test starts a fresh MainActivity. The helpers read intents
 * from Robolectric's shadow, so each call to started() uses up one started intent.
 */
package com.dranevex.motivationalquotes

import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DrawerOptionsTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = startMain()
    }

    private fun press(button: Int) {
        // Clicks a button of the most recent dialog, then runs the main looper so that any
        // follow-up dialog or started activity is in place before the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        waitFor { true }
    }

    private fun started() = shadowOf(activity).nextStartedActivity

    /** The intent that a chooser offers, checked to be a chooser. */
    private fun offered(): Intent {
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real intent in EXTRA_INTENT; a missing extra fails the test here.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun assertEmail(subject: String, email: Intent) {
        assertEquals(Intent.ACTION_SEND, email.action)
        assertArrayEquals(arrayOf(activity.getString(R.string.email)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun rateUsYesOpensTheStoreAndNoAnEmail() {
        activity.select(R.id.nav_rate)
        val question = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you enjoying Motivational Quotes?", question.findViewById<TextView>(android.R.id.message).text.toString())
        // Yes to the first question leads to a second dialog whose positive button opens the store
        // page; No leads to one whose positive button offers the review email.
        press(AlertDialog.BUTTON_POSITIVE)
        press(AlertDialog.BUTTON_POSITIVE)
        val store = started()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.dranevex.motivationalquotes&referrer=utm_source%3DRate%2520Box", store.dataString)

        activity.select(R.id.nav_rate)
        press(AlertDialog.BUTTON_NEGATIVE)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEmail("Review for Motivational Quotes", offered())

        // A device with no store app to open the link: the app stays up.
        shadowOf(activity.application).checkActivities(true)
        activity.select(R.id.nav_rate)
        press(AlertDialog.BUTTON_POSITIVE)
        press(AlertDialog.BUTTON_POSITIVE)
        // With checkActivities on, nothing resolves the market link, so no activity is started and
        // the activity is not torn down.
        assertNull(started())
    }

    @Test
    fun shareAppOffersTheInviteTextWithTheStoreLink() {
        activity.select(R.id.nav_share_app)
        val invite = offered()
        assertEquals("text/plain", invite.type)
        assertEquals(
            "Hi, Checkout this awesome Motivational Quotes app from the this link: " +
                "https://play.google.com/store/apps/details?id=com.dranevex.motivationalquotes" +
                "&referrer=utm_source%3DIn%2520App%26utm_medium%3DShare%2520Option",
            invite.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun moreAppsAndPrivacyPolicyOpenTheirPages() {
        activity.select(R.id.nav_more_apps)
        // Only the data strings are compared, against the URLs kept in string resources.
        assertEquals(activity.getString(R.string.apps_hive_developer_page), started().dataString)
        activity.select(R.id.nav_privacy_policy)
        assertEquals(activity.getString(R.string.url_privacy_policy), started().dataString)
    }

    @Test
    fun contactUsOffersAnEmailToSupport() {
        activity.select(R.id.nav_contact_us)
        assertEmail("Support for Motivational Quotes", offered())
    }

    @Test
    fun creditsShowsTheCreditsDialog() {
        activity.select(R.id.nav_credits)
        assertEquals("Credits", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
