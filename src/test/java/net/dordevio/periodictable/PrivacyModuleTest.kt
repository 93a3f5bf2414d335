/*
 * Drives PrivacyModule's dialogs through Robolectric shadows: openControls asks for an age, and
 * the answer leads to consent, an off notice or an error on the field. Consent must start
 * AdultActivity with a one-use permit and remove leftover data entries once, and a later
 * openControls must end the session.
 */
package net.dordevio.periodictable

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.EditText
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class PrivacyModuleTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = (activity.application as MainApplication).lazyReactHost.value
    private val module = host.instance.b_2.getModule("PeriodicPrivacy") as PrivacyModule
    private val service = ComponentName(activity, "io.appmetrica.analytics.internal.AppMetricaService")

    /**
     * sessionActive lives in a companion object, so without this reset it would carry over from
     * the previous test.
     */
    @Before
    fun noSession() { AdultActivity.sessionActive = false }

    // Dialogs run their show and button listeners through the main looper.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latest(): AlertDialog = idle().let { ShadowAlertDialog.getLatestAlertDialog() }

    private fun input(dialog: AlertDialog) = (shadowOf(dialog).view as ViewGroup).getChildAt(0) as EditText

    private fun answerAge(text: String) = latest().also {
        input(it).setText(text)
        it.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Age 30 passes the age question; the second positive click accepts the dialog that follows,
     * and idling runs its listener.
     */
    private fun consent() {
        module.openControls("en")
        answerAge("30")
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun adult(intent: Intent) = Robolectric.buildActivity(AdultActivity::class.java, intent).setup().get()

    @Test
    fun consentStartsAnAdultSessionThatOpenControlsEnds() {
        consent()
        // The intent that consent started carries the permit, and it is replayed at the end.
        val intent = shadowOf(activity).nextStartedActivity
        val session = adult(intent)
        assertTrue(AdultActivity.sessionActive)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.packageManager.getComponentEnabledSetting(service))
        assertEquals(true, module.getConstants()["adultSession"])

        module.openControls("en")
        assertFalse(AdultActivity.sessionActive)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, activity.packageManager.getComponentEnabledSetting(service))
        assertTrue(session.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // The first start cleared the permit, so the same intent is now refused.
        assertTrue("the permit is used up", adult(intent).isFinishing)
    }

    @Test
    fun anAgeOutside0To120KeepsTheDialogOpen() {
        // With ru-RU the title is expected in English, unlike the plain ru used below.
        module.openControls("ru-RU")
        val dialog = latest()
        assertEquals("What is your age in years?", shadowOf(dialog).title)
        // Both the empty answer and 130 fall outside 0 to 120.
        for (text in listOf("", "130")) {
            answerAge(text)
            assertTrue(dialog.isShowing)
            assertEquals("Enter your age in years", input(dialog).error)
        }
    }

    @Test
    fun underEighteenGetsOnlyTheOffNoticeForADay() {
        val off = "Отправка данных выключена. Все функции справочника доступны."
        module.openControls("ru")
        assertFalse(answerAge("15").isShowing)
        assertEquals(off, shadowOf(latest()).message)
        val after = activity.getSharedPreferences("periodic_privacy", 0).getLong("ask_again_after", 0)
        // 86,400,000 ms is one day; the one-minute tolerance covers the time the test itself
        // takes.
        assertEquals(System.currentTimeMillis() + 86_400_000.0, after.toDouble(), 60_000.0)

        val notice = latest()
        module.openControls("ru")
        // Within that day openControls shows a fresh notice instead of the age question.
        assertTrue(latest() !== notice)
        assertEquals(off, shadowOf(latest()).message)
    }

    @Test
    fun consentRemovesLeftoverEntriesOnce() {
        val data = activity.applicationInfo.dataDir
        val gone = listOf(File(activity.filesDir, "sentry/envelopes/1"), File(activity.cacheDir, ".sentry-native"),
            File(data, "databases/io.appmetrica.db"), File(activity.noBackupFilesDir, "appmetrica_queue"),
            File(data, "shared_prefs/com.yandex.metrica.xml"))
        // These names only resemble the removed entries, and they must survive.
        val kept = listOf(File(activity.filesDir, "sentryx"), File(activity.filesDir, "cache/sentry"))
        for (file in gone + kept) file.parentFile!!.mkdirs().also { file.createNewFile() }
        consent()
        // The whole sentry folder must be gone, not just the file inside it.
        assertTrue(gone.none { it.exists() } && File(activity.filesDir, "sentry").let { !it.exists() })
        assertTrue(kept.all { it.exists() })
        assertTrue(activity.getSharedPreferences("periodic_privacy", 0).getBoolean("legacy_queues_removed", false))

        File(activity.filesDir, "sentry").createNewFile()
        // The stored flag stops a second sweep, so the new sentry entry stays.
        consent()
        assertTrue(File(activity.filesDir, "sentry").exists())
    }

    @Test
    fun adultActivityRefusesAWrongOrExpiredPermit() {
        synchronized(AdultPermitProvider.lock) {
            AdultPermitProvider.permit = "p"
            // The permit is good for 15,000 ms on the boot-relative clock.
            AdultPermitProvider.permitExpiresAt = SystemClock.elapsedRealtime() + 15_000
        }
        // A wrong permit is refused, and because AdultActivity clears the permit only on success,
        // p stays stored.
        assertTrue(adult(Intent(activity, AdultActivity::class.java).putExtra("permit", "q")).isFinishing)
        // Sixteen seconds later the expiry has passed, so even p is refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertTrue(adult(Intent(activity, AdultActivity::class.java).putExtra("permit", "p")).isFinishing)
        assertFalse(AdultActivity.sessionActive)
    }
}
