/*
 * Bridges a Flutter method channel named "payment" to the PaymentWebView activity. Each supported
 * call parses the same argument set into a PaymentInfoModel, stores the caller's reply handle and
 * starts PaymentWebView for a result with its own request code: 123 for pay_cvv, 121 for pay_card
 * and 122 for add_card. When that activity finishes, the registered activity-result listener
 * passes the outcome to onResponse. onResponse then replies on the stored handle, with JSON on
 * success or an error otherwise.
 */
package hr.mitaBex.payment.payment

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.gson.Gson

import hr.alralor.pay2.data.PaymentMethod
import hr.alralor.pay2.data.TransactionSuccess

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class PaymentPlugin(private var activity: Activity) : MethodChannel.MethodCallHandler {
    private val tag = "PaymentPluginAndroid"
    /**
     * Reply handle of the most recent channel call, answered later by onResponse rather than in
     * onMethodCall; being lateinit, it must be set by onMethodCall before any result with code 121
     * to 123 arrives.
     */
    private lateinit var result: MethodChannel.Result
    private lateinit var model: PaymentInfoModel

    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val messenger = registrar.messenger()
            val channel = MethodChannel(messenger, "payment")
            val activity = registrar.activity()
            val plugin = PaymentPlugin(activity)
            // Registered on the registrar so that results of activities started from the host
            // activity reach onResponse; the returned Boolean tells the registrar whether this
            // plug-in consumed the result.
            registrar.addActivityResultListener(object: PluginRegistry.ActivityResultListener {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                    return plugin.onResponse(requestCode, resultCode, data)
                }
            })
            channel.setMethodCallHandler(plugin)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(tag, "PaymentPlugin - ${call.method}")
        // Stored before dispatch because the reply is sent only once the launched activity
        // returns, in onResponse; unknown methods are answered at once with notImplemented.
        this.result = result
        when {
            call.method == "pay_cvv" -> {
                payCvv(call)
            }
            call.method == "pay_card" -> {
                payCard(call)
            }
            call.method == "add_card" -> {
                addCard(call)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    fun payCvv(call: MethodCall) {
        model = onParsePaymentInfo(call)
        val intent = Intent(activity, PaymentWebView::class.java)
        intent.putExtra("payment_info", model)
        // Request code 123 marks the CVV flow; no add_card or pay_card extra is set, so
        // PaymentWebView falls through to payCvv.
        activity.startActivityForResult(intent, 123)
    }

    fun payCard(call: MethodCall) {
        model = onParsePaymentInfo(call)
        val intent = Intent(activity, PaymentWebView::class.java)
        intent.putExtra("payment_info", model)
        intent.putExtra("pay_card", true)
        // 121 identifies card payment for onResponse, and the pay_card extra selects payCard in
        // PaymentWebView.
        activity.startActivityForResult(intent, 121)
    }

    fun addCard(call: MethodCall) {
        Log.e(tag, "Adding card!!")
        model = onParsePaymentInfo(call)
        //Intent for the payment webview activity
        val intent = Intent(activity, PaymentWebView::class.java)
        //Put our model to the intent
        intent.putExtra("payment_info", model)
        //Add a boolean to know if we are adding or paying a card
        intent.putExtra("add_card", true)
        //Launch the payment webview activity!
        activity.startActivityForResult(intent, 122)
    }

    /**
     * Handles only the request codes 121, 122 and 123 that this plug-in started; other results
     * return false and are left to the registrar's other listeners.
     */
    fun onResponse(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode !in 121..123) return false
        //Check if the activity was successful
        if(resultCode == Activity.RESULT_OK) {
            // On success the activity put a parcelable under "response"; it is read as the type
            // that flow produces and serialized with Gson, so Dart receives a JSON string, and a
            // missing extra gives a null response that Gson turns into "null".
            when (requestCode) {
                122 -> { //Returns object of PaymentMethod
                    val response: PaymentMethod? = data?.getParcelableExtra("response")
                    result.success(Gson().toJson(response))
                }
                123 -> { //Returns object of TransactionSuccess
                    val response: TransactionSuccess? = data?.getParcelableExtra("response")
                    result.success(Gson().toJson(response))
                }
                121 -> { //Returns object of TransactionSuccess
                    val response: TransactionSuccess? = data?.getParcelableExtra("response")
                    result.success(Gson().toJson(response))
                }
            }
        } else {
            if(data?.hasExtra("response") != null) {
                val error = data?.getStringExtra("response")
                // For failures PaymentWebView stores the error already converted to a JSON string,
                // so it is passed through unchanged and arrives as a success reply.
                result.success(error)
            } else {
                // Reached when no data intent came back, as when the activity is closed without
                // setting a result, which Android reports as RESULT_CANCELED with null data.
                result.error("Transaction cancelled!", null, null)
            }
        }

        return true
    }


    private fun onParsePaymentInfo(call: MethodCall): PaymentInfoModel {
        // Every argument is required: the !! on each throws NullPointerException if the Dart side
        // omits it or passes null, before any activity is started.
        val amount = call.argument<String>("amount")!!
        val userId = call.argument<String>("userId")!!
        val authToken = call.argument<String>("authToken")!!
        val clientSecret = call.argument<String>("clientSecret")!!
        val merchantId = call.argument<String>("merchantId")!!
        val merchantKey = call.argument<String>("merchantKey")!!
        val orderNumber = call.argument<String>("orderNumber")!!
        val sign = call.argument<String>("sign")!!
        val currency = call.argument<String>("currency")!!
        val orderInfo = call.argument<String>("orderInfo")!!
        val client = call.argument<String>("client")!!
        val address = call.argument<String>("address")!!
        val phoneNumber = call.argument<String>("phoneNumber")!!
        val city = call.argument<String>("city")!!
        val pmAlias = call.argument<String>("pmAlias")!!

        return PaymentInfoModel(amount, userId, authToken, clientSecret, merchantKey, merchantId, orderNumber, sign, currency, orderInfo, client, address, phoneNumber, city, pmAlias)

    }
}
