package unnamed;

import java.util.Map;

/**
 * The biller and payment block of a Sarvatra BBPS request (sent as JSON by Gson): for a fetch or
 * validation the biller, its input parameters and the device; for the payment the amount in paise
 * and the debit account line (paymentInfo); both carry the channel and the payment mode.
 */
public class PaymentDetails {
    String billerId;
    Map<String, String> billerParams;
    DeviceInfo device;
    boolean optionalPayment;
    String amount;
    boolean confirmed;
    final String paymentChannel;
    final String paymentMode;
    String paymentInfo;

    public PaymentDetails(String billerId, Map<String, String> billerParams, DeviceInfo device, boolean optionalPayment,
                          String paymentChannel, String paymentMode) {
        this.billerId = billerId;
        this.billerParams = billerParams;
        this.device = device;
        this.optionalPayment = optionalPayment;
        this.paymentChannel = paymentChannel;
        this.paymentMode = paymentMode;
    }

    public PaymentDetails(String billerId, Map<String, String> billerParams, DeviceInfo device, boolean optionalPayment,
                          String amount, String paymentChannel, String paymentMode) {
        this(billerId, billerParams, device, optionalPayment, paymentChannel, paymentMode);
        this.amount = amount;
    }

    public PaymentDetails(boolean optionalPayment, String amount, boolean confirmed, String paymentChannel,
                          String paymentMode, String paymentInfo) {
        this.optionalPayment = optionalPayment;
        this.amount = amount;
        this.confirmed = confirmed;
        this.paymentChannel = paymentChannel;
        this.paymentMode = paymentMode;
        this.paymentInfo = paymentInfo;
    }
}
