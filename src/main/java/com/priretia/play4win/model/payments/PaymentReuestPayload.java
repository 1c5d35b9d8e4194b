package com.priretia.play4win.model.payments;

/**
 * Body of a withdrawal request: the chosen method and the number or address to pay to.
 */
public class PaymentReuestPayload {
    /**
     * UtilityValidate holds the checks for a mobile number or a UPI address given here.
     */
    private String paymentDetail;
    private PaymentMethod paymentMethod;

    public void setPaymentDetail(String paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
