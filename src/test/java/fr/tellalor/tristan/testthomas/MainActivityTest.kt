/*
 * Robolectric tests that click the activity's buttons and check its text view, toast and debug log
 * against values planted in shadow telephony and subscription services. JUnit builds a new test
 * instance per test, so each test gets a freshly created activity from these field initializers.
 */
package fr.tellalor.tristan.testthomas

import android.Manifest.permission.*
import android.telephony.*
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.setupActivity(MainActivity::class.java)
    private val tv = activity.findViewById<TextView>(R.id.phone_number)
    private fun tap(id: Int) = activity.findViewById<TextView>(id).performClick()

    @Test
    fun logsPermissionAnswers() {
        tap(R.id.get_permissions)
        val request = shadowOf(activity).lastRequestedPermission
        // Answers the captured request with granted (0) for the first permission and denied (-1)
        // for the second, so the log must pair them in that order.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, -1))
        assertEquals(setOf("$READ_PHONE_STATE = true", "$READ_PHONE_NUMBERS = false"),
            ShadowLog.getLogsForTag("DEBUG").map { it.msg }.toSet())
    }

    @Test
    fun showsTelephonyNumber() {
        val tm = shadowOf(activity.getSystemService(TelephonyManager::class.java))
        tm.setLine1Number("+331")
        // The same click runs twice, so the number stays "+331" while only the toast follows the
        // carrier-privilege flag.
        for (has in listOf(true, false)) {
            tm.setHasCarrierPrivileges(has)
            tap(R.id.get_phone_number)
            assertEquals("+331", tv.text)
            assertEquals("${if (has) "HAS" else "NO"} CarrierPrivileges", ShadowToast.getTextOfLatestToast())
        }
        // Without phone-state permission the view shows "NEED PERMISSIONS" instead of a number.
        tm.setReadPhoneStatePermission(false)
        tap(R.id.get_phone_number)
        assertEquals("NEED PERMISSIONS", tv.text)
    }

    @Test
    fun showsSubscription() {
        val sm = shadowOf(activity.getSystemService(SubscriptionManager::class.java))
        sm.setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierId(7).setCountryIso("fr")
            .setCarrierName("C").setDisplayName("D").setMnc("01").setMcc("208").setIconTint(-5).buildSubscriptionInfo())
        // The number is keyed by subscription id 1, matching setId(1) above.
        sm.setPhoneNumber(1, "+332")
        tap(R.id.get_phone_number2)
        // Expects the number, then one "name = value" line per field, each ending in a newline.
        assertEquals("+332\ncarrierId = 7\ncountryIso = fr\ncarrierName = C\ndisplayName = D\nmncString = 01\nmccString = 208\n",
            tv.text)
        // The subscription's icon tint of -5 is expected as the text color.
        assertEquals(-5, tv.currentTextColor)
    }
}
