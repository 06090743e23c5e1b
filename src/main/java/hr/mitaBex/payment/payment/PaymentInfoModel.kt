/*
 * Carries the strings a payment needs across Android parcels and turns them into pay2 request
 * models. A parcel stores no field names, so the parcel constructor and writeToParcel must use the
 * same field order. CREATOR is how Android rebuilds the object. Each of the three mapping methods
 * builds a new Merchant and Customer from the same fields, and they differ only in how the order
 * data is wrapped.
 */
package hr.mitaBex.payment.payment

import android.os.Parcel
import android.os.Parcelable

import hr.alralor.pay2.data.AddCardModel
import hr.alralor.pay2.data.AddPaymentMethodModel
import hr.alralor.pay2.data.Customer
import hr.alralor.pay2.data.Merchant
import hr.alralor.pay2.data.OrderDetails
import hr.alralor.pay2.data.PayCvvModel
import hr.alralor.pay2.data.PayCvvOrderDetails

data class PaymentInfoModel(
    val amount: String,
    val userId: String,
    val authToken: String,
    val clientSecret: String,
    var merchantKey: String,
    val merchantId: String,
    val orderNumber: String,
    val sign: String,
    val currency: String,
    val orderInfo: String,
    val client: String,
    val address: String,
    val phoneNumber: String,
    val city: String,
    val pmAlias: String
) : Parcelable {

    /**
     * Reads the fifteen strings in the order writeToParcel writes them. Every property is
     * non-null, so a parcel written by this class never holds null, and the !! checks fail only on
     * a parcel that is misordered or was written elsewhere.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Any property added, removed or moved here must change the same way in the parcel
     * constructor, or values shift into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(userId)
        parcel.writeString(authToken)
        parcel.writeString(clientSecret)
        parcel.writeString(merchantKey)
        parcel.writeString(merchantId)
        parcel.writeString(orderNumber)
        parcel.writeString(sign)
        parcel.writeString(currency)
        parcel.writeString(orderInfo)
        parcel.writeString(client)
        parcel.writeString(address)
        parcel.writeString(phoneNumber)
        parcel.writeString(city)
        parcel.writeString(pmAlias)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, and the companion object's
     * name supplies that field.
     */
    companion object CREATOR : Parcelable.Creator<PaymentInfoModel> {
        override fun createFromParcel(parcel: Parcel): PaymentInfoModel {
            return PaymentInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<PaymentInfoModel?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * merchantKey is a var, so every mapping reads its value at call time. Here pmAlias sits
     * beside the order details rather than inside them.
     */
    fun toPayCvvModel() = PayCvvModel(
        Merchant(
            merchantId,
            authToken,
            "",
            merchantKey,
            clientSecret
        ),
        PayCvvOrderDetails(
            OrderDetails(
                amount,
                orderNumber,
                currency,
                orderInfo,
                sign,
                client,
            ),
            pmAlias
        ),
        Customer(
            null,
            null,
            address,
            phoneNumber,
            city,
            userId
        )
    )

    /**
     * Unlike the other two mappings, this one passes neither amount nor currency.
     */
    fun toPaymentModel() = AddPaymentMethodModel(
        orderNumber,
        orderInfo,
        sign,
        client,
        Merchant(
            merchantId,
            authToken,
            "",
            merchantKey,
            clientSecret
        ),
        Customer(
            null,
            null,
            address,
            phoneNumber,
            city,
            userId
        )
    )

    fun toAddCardModel() = AddCardModel(
        Merchant(
            merchantId,
            authToken,
            "",
            merchantKey,
            clientSecret
        ),
        OrderDetails(
            amount,
            orderNumber,
            currency,
            orderInfo,
            sign,
            client,
        ),
        Customer(
            null,
            null,
            address,
            phoneNumber,
            city,
            userId
        )
    )
}
