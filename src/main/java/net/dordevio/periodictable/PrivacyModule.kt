/*
 * Drives the privacy flow that React Native calls as PeriodicPrivacy: openControls either ends an
 * active AdultActivity session or starts an age check on the UI thread. Under-18 or deferred users
 * get an off notice, and adults get a consent dialog. On consent, leftover Sentry and AppMetrica
 * files are deleted once, then a short-lived token is stored in AdultPermitProvider and
 * AdultActivity is launched with it. State is shared through the periodic_privacy preferences,
 * AdultActivity.sessionActive and the locked permit fields.
 */
package net.dordevio.periodictable

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.File
import java.util.UUID
import java.util.regex.Pattern

internal class PrivacyModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName() = "PeriodicPrivacy"
    /**
     * The map is built when the bridge asks for constants, so adultSession is a snapshot of
     * sessionActive at that moment and does not follow later changes.
     */
    override fun getConstants(): Map<String, Any> =
        mapOf("adultSession" to AdultActivity.sessionActive)

    @ReactMethod
    fun openControls(language: String) {
        // Returns silently when there is no current activity or it is not a MainActivity, so the
        // call from script then does nothing.
        val activity = reactApplicationContext.currentActivity as? MainActivity ?: return
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            // Ends the session in this order: clear the flag, return the AppMetrica service
            // component to its manifest default, finish, then kill the process so no in-memory
            // session state survives.
            if (activity is AdultActivity) {
                AdultActivity.sessionActive = false
                activity.packageManager.setComponentEnabledSetting(
                    ComponentName(activity, "io.appmetrica.analytics.internal.AppMetricaService"),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP)
                activity.finish()
                Process.killProcess(Process.myPid())
            } else {
                // Only the exact code "ru" selects Russian text; any other value, including
                // "ru-RU", gives English.
                showAge(activity, language == "ru")
            }
        }
    }

    private fun showAge(activity: MainActivity, ru: Boolean) {
        val prefs = activity.getSharedPreferences("periodic_privacy", Context.MODE_PRIVATE)
        val offText =
            if (ru) "Отправка данных выключена. Все функции справочника доступны."
            else "Data sharing is off. All reference features are available."
        // ask_again_after defaults to 0, so the question is asked until an under-18 answer sets a
        // future time; before that time only the off notice appears.
        if (System.currentTimeMillis() < prefs.getLong("ask_again_after", 0L)) {
            showOffNotice(activity, offText)
            return
        }

        // Numeric only, at most three digits, not restored from saved state, and excluded from
        // autofill on API 26 and later.
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            filters = arrayOf(InputFilter.LengthFilter(3))
            isSaveEnabled = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_NO
            contentDescription = if (ru) "Возраст в полных годах" else "Age in years"
        }
        val box = FrameLayout(activity).apply {
            val horizontal = (24 * resources.displayMetrics.density).toInt()
            setPadding(horizontal, 0, horizontal, 0)
            addView(input)
        }
        // Both buttons get null listeners here; the positive one is rewired after show so it can
        // reject input without closing.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(if (ru) "Сколько вам полных лет?" else "What is your age in years?")
            .setMessage(
                if (ru)
                    "Возраст проверяется на этом устройстве. Пропустить этот шаг можно кнопкой отмены."
                else
                    "Your age is checked on this device. Choose Cancel to skip this step."
            )
            .setView(box)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()

        dialog.setOnShowListener {
            // getButton returns the button only after show, and replacing its click listener
            // bypasses AlertDialog's automatic dismiss, so the dialog stays open on bad input.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val age = input.text.toString().toIntOrNull()
                // Empty text gives null, and "130" parses but falls outside 0..120; both show the
                // error and keep the dialog open.
                if (age == null || age !in 0..120) {
                    input.error = if (ru) "Введите возраст в полных годах" else "Enter your age in years"
                    return@setOnClickListener
                }
                input.text.clear()
                dialog.dismiss()
                if (age < 18) {
                    // Blocks the question for 24 hours: an answer of 15 at time T stores T +
                    // 86,400,000 ms, and showAge shows only the off notice until then.
                    prefs.edit().putLong("ask_again_after", System.currentTimeMillis() + 86_400_000).apply()
                    showOffNotice(activity, offText)
                } else {
                    showConsent(activity, ru)
                }
            }
        }
        dialog.show()
    }

    private fun showConsent(activity: MainActivity, ru: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(if (ru) "Разрешить статистику и диагностику?" else "Allow usage analytics and diagnostics?")
            .setMessage(
                if (ru)
                    "Sentry получит отчёты о сбоях и версии приложения и системы. AppMetrica и PostHog получат сведения об установке, устройстве и использовании функций. При соединении сервисам виден IP-адрес. Возраст, поиск и содержимое сравнений остаются на устройстве.\n\nСогласие действует до выхода из приложения. Его можно отозвать в настройках. Все функции доступны при любом выборе."
                else
                    "Sentry will receive crash reports and app and system versions. AppMetrica and PostHog will receive installation and device information and feature usage. These services can see your IP address when the app connects. Your age, searches and comparison contents stay on your device.\n\nConsent ends when you leave the app. You can also withdraw it in Settings. All features are available either way."
            )
            .setNegativeButton(if (ru) "Оставить выключенными" else "Keep off", null)
            .setPositiveButton(if (ru) "Разрешить на этот сеанс" else "Allow for this session") { _, _ ->
                val queuePrefs = activity.getSharedPreferences("periodic_privacy", Context.MODE_PRIVATE)
                // Leftover Sentry and AppMetrica files are deleted once before a session may start.
                val removed = queuePrefs.getBoolean("legacy_queues_removed", false) || runCatching {
                    // Only the direct children of these directories are tested against the
                    // pattern; matching entries are then removed recursively.
                    val roots = listOf(
                        activity.filesDir,
                        activity.noBackupFilesDir,
                        activity.cacheDir,
                        File(activity.applicationInfo.dataDir, "databases"),
                        File(activity.applicationInfo.dataDir, "shared_prefs")
                    )
                    // Matches whole names such as "sentry", ".sentry-native" or
                    // "io.appmetrica.db", but not "sentryx", because the prefix must end the name
                    // or be followed by '.', '_' or '-'.
                    val pattern = Pattern.compile(
                        "^(?:[.]?sentry(?:$|[._-].*)|(?:io[.]appmetrica|com[.]yandex[.]metrica|appmetrica|metrica)(?:$|[._-].*))",
                        Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
                    )
                    // walkBottomUp deletes children before their directory, and the fold counts a
                    // file as done if it was deleted or is already gone. all stops at the first
                    // failing entry, and the flag is committed synchronously only when every entry
                    // succeeded. An exception becomes false through runCatching, so the cleanup is
                    // retried next time.
                    roots.flatMap { root -> root.listFiles()?.filter { pattern.matcher(it.name).matches() }.orEmpty() }
                        .all { entry ->
                            entry.walkBottomUp().fold(true) { result, file -> (file.delete() || !file.exists()) && result }
                        } &&
                        queuePrefs.edit().putBoolean("legacy_queues_removed", true).commit()
                }.getOrDefault(false)
                // A failed deletion, an exception or a failed commit all give false, which keeps
                // data sharing off for this attempt.
                if (removed) {
                    val token = UUID.randomUUID().toString()
                    // The token and its 15-second expiry are written together under the provider's
                    // lock, using the boot-relative clock so that wall-clock changes do not shift
                    // the expiry.
                    synchronized(AdultPermitProvider.lock) {
                        AdultPermitProvider.permit = token
                        AdultPermitProvider.permitExpiresAt = SystemClock.elapsedRealtime() + 15_000
                    }
                    activity.startActivity(Intent(activity, AdultActivity::class.java).putExtra("permit", token))
                } else {
                    AlertDialog.Builder(activity)
                        .setMessage(if (ru) "Отправка данных выключена." else "Data sharing is off.")
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }.show()
    }

    private companion object {
        fun showOffNotice(activity: MainActivity, text: String) {
            AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
