package com.priretia.play4win.model.payments;

/**
 * A way to be paid; modeTagId 1 is Paytm, 2 UPI, 3 PayPal.
 */
public class PaymentMethod {
    private int modeTagId;
    /**
     * With no setters, an instance gets its fields from Gson parsing a server answer.
     */
    private String name;

    public int getModeTagId() {
        return modeTagId;
    }

    public String getName() {
        return name;
    }
}
