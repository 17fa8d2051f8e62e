/*
 * Gathers the app's menu actions as static helpers: a two-step rating prompt, app sharing, opening
 * web pages, a support email and a credits dialog. Each public method takes the caller's Context
 * and either shows an AlertDialog or launches an Intent through it. Only the rating flow keeps
 * state. showRateUs stores its Context in the companion, and the private follow-up dialogs and
 * intents read that stored value, so they can only work after showRateUs has run. The other public
 * methods use only the Context passed to them.
 */
package com.dranevex.motivationalquotes

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html

class OptionsHandler {
    companion object {
        // Kept so the follow-up dialogs opened from the rate prompt can reuse it
        private lateinit var context: Context
        /**
         * Starts the rating flow. Yes leads to the store prompt and No leads to the feedback
         * prompt. Dismissing the dialog any other way ends the flow.
         */
        fun showRateUs(context: Context) {
            this.context = context
            val message = "Are you enjoying " + context.resources.getString(R.string.app_name) + "?"
            AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes") { _, _ -> showPlayStoreConfirmDialog() }
                .setNegativeButton("No") { _, _ -> showFeedBackConfirmDialog() }.create().show()
        }

        /**
         * This prompt has only a positive button, so the user leaves it without rating only by
         * cancelling the dialog.
         */
        private fun showPlayStoreConfirmDialog() {
            AlertDialog.Builder(context)
                .setMessage("Thanks for letting us know! Please rate us on the Play Store.")
                .setPositiveButton("Rate on play Store"
                ) { _, _ -> openPlayStore() }.create().show()
        }

        private fun showFeedBackConfirmDialog() {
            AlertDialog.Builder(context)
                .setMessage("Thanks for letting us know! Please write us your suggestions.")
                .setPositiveButton("Write Us"
                ) { _, _ -> openSupportEmail() }
                .setNegativeButton("Later", null).create().show()
        }

        /**
         * The market scheme needs an installed app that handles it. When there is none,
         * startActivity throws ActivityNotFoundException, which is logged and swallowed, so the
         * user sees nothing happen.
         */
        private fun openPlayStore() {
            val url = "market://details?id=" + context.packageName + "&referrer=" + "utm_source%3DRate%2520Box"
            val playStoreIntent = Intent(Intent.ACTION_VIEW)
            playStoreIntent.data = Uri.parse(url)
            try {
                context.startActivity(playStoreIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        /**
         * This matches openEmail except for the Review subject prefix. The message/rfc822 type
         * asks for apps that handle email messages. EXTRA_EMAIL expects an array of addresses,
         * which is why the single address is wrapped in arrayOf.
         */
        private fun openSupportEmail() {
            val emailIntent: Intent
            try {
                emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "message/rfc822"
                emailIntent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(context.resources.getString(R.string.email))
                )
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Review for " + context.resources.getString(R.string.app_name)
                )
                context.startActivity(Intent.createChooser(emailIntent, "Send mail via"))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        /**
         * This sends an https store link rather than the market scheme used by openPlayStore, so
         * any receiving app can open it. If the inviteMsg resource equals the marker text
         * no_custom_msg, a default sentence naming the app replaces it. The link is then appended
         * directly, so the result is the message text immediately followed by the URL.
         */
        fun shareApp(context: Context) {
            val url =
                "https://play.google.com/store/apps/details?id=" + context.packageName + "&referrer=utm_source%3DIn%2520App%26utm_medium%3DShare%2520Option"
            var msg = context.resources.getString(R.string.inviteMsg)
            if (msg == "no_custom_msg") {
                msg =
                    "Hi, Checkout this awesome " + context.resources.getString(R.string.app_name) + " app from the this link: "
            }
            msg += url
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, msg)
            share.type = "text/plain"
            context.startActivity(Intent.createChooser(share, "Invite via"))
        }

        /**
         * Opens whatever URL the url_privacy_policy resource holds. There is no catch here, so an
         * ActivityNotFoundException reaches the caller.
         */
        fun showPrivacyPolicy(context: Context) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(context.getString(R.string.url_privacy_policy))
            context.startActivity(intent)
        }

        /**
         * Follows the same pattern as showPrivacyPolicy but uses the developer page resource, with
         * the same uncaught failure case.
         */
        fun showMoreApps(context: Context) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(context.getString(R.string.apps_hive_developer_page))
            context.startActivity(intent)
        }

        fun openEmail(context: Context) {
            val emailIntent: Intent
            try {
                emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "message/rfc822"
                emailIntent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(context.resources.getString(R.string.email))
                )
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Support for " + context.resources.getString(R.string.app_name)
                )
                context.startActivity(Intent.createChooser(emailIntent, "Send mail via"))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        /**
         * Html.fromHtml turns the anchor markup into styled text for the message. The single Ok
         * button only closes the dialog.
         */
        fun showCredits(context: Context) {
            AlertDialog.Builder(context)
                .setTitle(context.resources.getString(R.string.action_credits))
                .setMessage(Html.fromHtml("Icons made by <a href=\"https://www.flaticon.com/authors/freepik\" title=\"Freepik\">Freepik</a> from <a href=\"https://www.flaticon.com/\" title=\"Flaticon\"> www.flaticon.com</a>"))
                .setPositiveButton("Ok", null).create().show()
        }
    }
}
