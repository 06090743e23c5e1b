package hr.mitaBex.payment.payment
