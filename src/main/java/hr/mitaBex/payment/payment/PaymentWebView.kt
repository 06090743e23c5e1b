/*
 * Hosts the payment gateway web view for one request from PaymentPlugin and finishes with the
 * outcome as its activity result. onCreate reads the PaymentInfoModel from the launching intent
 * and picks a flow from its boolean extras. Each flow builds a web view, a PgwModule from the auth
 * token and a lifecycle adapter keyed by order number and merchant key, then shows the view. The
 * adapter's delegate callbacks set the result and finish, which returns control to
 * PaymentPlugin.onResponse.
 */
package hr.mitaBex.payment.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson

import hr.alralor.pay2.api.PgwModule
import hr.alralor.pay2.view.AddPaymentMethodLifecycleAdapter
import hr.alralor.pay2.view.TransactionLifecycleAdapter
import hr.alralor.pay2.view.WebtehWebView

class PaymentWebView : Activity() {
    private var tag = "PaymentWebView"
    private lateinit var paymentInfo: PaymentInfoModel
    private lateinit var paymentWebView: WebtehWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before any flow runs, since each flow reads the auth token, order number and
        // merchant key from it.
        paymentInfo = intent.getParcelableExtra("payment_info")
        // add_card is checked before pay_card, so an intent carrying both runs addCard; with
        // neither extra, payCvv runs.
        when {
            intent.getBooleanExtra("add_card", false) -> {
                Log.d(tag, "Adding card!")
                addCard()
            }
            intent.getBooleanExtra("pay_card", false) -> {
                Log.d(tag, "Paying card!")
                payCard()
            }
            else -> {
                payCvv()
            }
        }
    }

    fun initWebView(): WebtehWebView {
        return WebtehWebView(this).initialize(false, 10_000)
    }

    /**
     * Each flow builds a fresh web view and PgwModule per activity instance, so nothing carries
     * over between requests.
     */
    fun addCard() {
        paymentWebView = initWebView()
        val pgwModule = PgwModule(paymentInfo.authToken, false)
        Log.i(tag, "PGW module init")
        Log.i(tag, "Order number: ${paymentInfo.orderNumber}")
        val adapter = AddPaymentMethodLifecycleAdapter(
            paymentInfo.orderNumber,
            pgwModule.api,
            paymentInfo.merchantKey,
            AddCardLifecycleDelegateImpl({ pm ->
                Log.i(tag, pm?.toString())
                // On success the returned payment method is stored under "response" with
                // RESULT_OK; PaymentPlugin reads it back for request code 122 as a PaymentMethod
                // parcelable.
                val intent = Intent()
                intent.putExtra("response", pm)
                setResult(RESULT_OK, intent)
                finish()
            }, { error ->
                Log.i(tag, error?.toString())
                // The error is converted to a JSON string before it is stored, so the plugin can
                // read it with getStringExtra and return it unchanged.
                val intent = Intent()
                intent.putExtra("response", Gson().toJson(error))
                setResult(RESULT_CANCELED, intent)
                finish()
            })
        )

        // The request is handed to the web view before it becomes the content view; the adapter's
        // callbacks end the activity once the gateway flow reports back.
        paymentWebView.addPaymentMethod(adapter, paymentInfo.toPaymentModel())
        Log.i(tag, "Card info: $paymentInfo")
        setContentView(paymentWebView)
    }

    fun payCard() {
        paymentWebView = initWebView()
        val pgwModule = PgwModule(paymentInfo.authToken, false)
        Log.i(tag, "PGW module init")
        Log.i(tag, "Order number: ${paymentInfo.orderNumber}")
        // Same callback contract as addCard, but the success value stored under "response" is read
        // by the plugin as a TransactionSuccess for request code 121.
        val adapter = TransactionLifecycleAdapter(
            paymentInfo.orderNumber,
            pgwModule.api,
            paymentInfo.merchantKey,
            TransactionLifecycleAdapter.ResponseType.ShowOrderResponse,
            TransactionLifecycleDelegateImpl({ pm ->
                Log.i(tag, pm?.toString())
                val intent = Intent()
                intent.putExtra("response", pm)
                setResult(RESULT_OK, intent)
                finish()
            }, { error ->
                Log.i(tag, error?.toString())
                val intent = Intent()
                intent.putExtra("response", Gson().toJson(error))
                setResult(RESULT_CANCELED, intent)
                finish()
            })
        )

        paymentWebView.addCard(adapter, paymentInfo.toAddCardModel())
        Log.i(tag, "Card info: $paymentInfo")
        setContentView(paymentWebView)
    }

    fun payCvv() {
        paymentWebView = initWebView()
        val pgwModule = PgwModule(paymentInfo.authToken, false)
        Log.i(tag, "PGW module init")
        Log.i(tag, "Order number: ${paymentInfo.orderNumber}")
        // Identical adapter setup to payCard; only the web view entry point and the model differ,
        // and the plugin reads this result under request code 123.
        val adapter = TransactionLifecycleAdapter(
            paymentInfo.orderNumber,
            pgwModule.api,
            paymentInfo.merchantKey,
            TransactionLifecycleAdapter.ResponseType.ShowOrderResponse,
            TransactionLifecycleDelegateImpl({ pm ->
                Log.i(tag, pm?.toString())
                val intent = Intent()
                intent.putExtra("response", pm)
                setResult(RESULT_OK, intent)
                finish()
            }, { error ->
                Log.i(tag, error?.toString())
                val intent = Intent()
                intent.putExtra("response", Gson().toJson(error))
                setResult(RESULT_CANCELED, intent)
                finish()
            })
        )

        paymentWebView.payCvv(adapter, paymentInfo.toPayCvvModel())
        Log.i(tag, "Card info: $paymentInfo")
        setContentView(paymentWebView)
    }
}
