// Stand-in for the payment SDK (no payment service here): answers unpaid unless a test sets paid.
package com.standin.pay

object Billing {
    var paid = false

    fun pay(price: String) = paid
}
