/*
 * Shows the device's own phone line details through three buttons: one requests the phone-state
 * and phone-number permissions, one reads the line number via TelephonyManager and toasts whether
 * carrier privileges are held, and one reads the number and subscription fields via
 * SubscriptionManager. Both read buttons write to the same phone_number TextView, so the last
 * press wins.
 */
package fr.tellalor.tristan.testthomas

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer so the launcher exists before the activity starts; the
     * callback only logs each permission with its granted flag and refreshes no view.
     */
    private val requestMultiplePermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.entries.forEach {
                Log.e("DEBUG", "${it.key} = ${it.value}")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Captured so the click lambdas can name the activity explicitly as their Context.
        val activity = this
        findViewById<Button>(R.id.get_permissions).setOnClickListener {
            requestMultiplePermissions.launch(arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS
            ))
        }

        findViewById<Button>(R.id.get_phone_number).setOnClickListener {
            val tMgr = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val tv = activity.findViewById<TextView>(R.id.phone_number)
            // A SecurityException, thrown when the permissions are not granted, becomes a visible
            // placeholder instead of escaping the click handler.
            tv.text = try { tMgr.line1Number } catch (e: SecurityException) { "NEED PERMISSIONS" }
            if(tMgr.hasCarrierPrivileges()) {
                Toast.makeText(activity, "HAS CarrierPrivileges", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, "NO CarrierPrivileges", Toast.LENGTH_LONG).show()
            }
        }

        findViewById<Button>(R.id.get_phone_number2).setOnClickListener {
            val sm = SubscriptionManager.from(activity)
            val tv = activity.findViewById<TextView>(R.id.phone_number)
            // TIRAMISU is API 33; older devices show a message instead of querying SubscriptionManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Builds one newline-separated block: the number first, then six subscription
                // fields, each prefixed by its name.
                tv.text = "${sm.getPhoneNumber(sm.activeSubscriptionInfoCount)}\n" +
                        "carrierId = ${sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).carrierId}\n" +
                        "countryIso = ${sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).countryIso}\n" +
                        "carrierName = ${sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).carrierName}\n" +
                        "displayName = ${sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).displayName}\n" +
                        "mncString = ${sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).mncString}\n" +
                        "mccString = ${sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).mccString}\n"
                tv.setTextColor(sm.getActiveSubscriptionInfo(sm.activeSubscriptionInfoCount).iconTint)
            } else {
                tv.text = "NEED API >= 33"
            }
        }
    }
}
