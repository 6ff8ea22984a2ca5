package unnamed;

import java.util.Map;

/**
 * A Sarvatra BBPS request body (sent as JSON by Gson): channel and customer, and for a fetch or
 * validation the customer block and the biller block (a validation also names the fetch's
 * bbpsTranlogId); the payment names the mobile, amount, debit account, the fetched bill's
 * txnRefKey, the convenience-fee flags and its own reference.
 */
public class BillPaymentRequest {
    final String channelId;
    final String customerNumber;
    String bbpsTranlogId;
    CustomerInfo customerInfo;
    final PaymentDetails paymentDetails;
    String mobileNumber;
    String amount;
    String accountNumber;
    String txnRefKey;
    Map<String, Boolean> custConvNeeded;
    String refId;

    public BillPaymentRequest(String channelId, String customerNumber, CustomerInfo customerInfo, PaymentDetails paymentDetails) {
        this.channelId = channelId;
        this.customerNumber = customerNumber;
        this.customerInfo = customerInfo;
        this.paymentDetails = paymentDetails;
    }

    public BillPaymentRequest(String channelId, String customerNumber, String bbpsTranlogId, CustomerInfo customerInfo,
                              PaymentDetails paymentDetails) {
        this(channelId, customerNumber, customerInfo, paymentDetails);
        this.bbpsTranlogId = bbpsTranlogId;
    }

    public BillPaymentRequest(String channelId, String customerNumber, String mobileNumber, PaymentDetails paymentDetails,
                              String amount, String accountNumber, String txnRefKey, Map<String, Boolean> custConvNeeded,
                              String refId) {
        this(channelId, customerNumber, (CustomerInfo) null, paymentDetails);
        this.mobileNumber = mobileNumber;
        this.amount = amount;
        this.accountNumber = accountNumber;
        this.txnRefKey = txnRefKey;
        this.custConvNeeded = custConvNeeded;
        this.refId = refId;
    }
}
