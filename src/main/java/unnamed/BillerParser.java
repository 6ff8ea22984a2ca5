package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a BillDesk biller's JSON (as the biller lists keep it) into a BillerDetails: its category,
 * name, and the customer (cou) and biller (bou) convenience fees with their types ("fixed" or
 * "percentage"), under each name the payment screens read them by. A biller without fees pays none.
 */
public final class BillerParser {
    private BillerParser() {
    }

    public static BillerDetails parse(String json) {
        BillerDetails details = new BillerDetails();
        JSONObject biller;
        try {
            biller = new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            biller = new JSONObject();
        }
        String cou = biller.optString("cou_conv_fee", "0");
        String bou = biller.optString("bou_conv_fee", "0");
        String couType = biller.optString("cou_conv_fee_type", "fixed");
        String bouType = biller.optString("bou_conv_fee_type", "fixed");
        for (String name : new String[]{"CouConvFee", "CouConvFeeAmount", "CouFeeAmount", "CouFee", "ConvenienceFee"}) {
            details.set(name, cou);
        }
        for (String name : new String[]{"BouConvFee", "BouConvFeeAmount", "BouFeeAmount", "BouFee", "BouConvenienceFee", "BillerFee"}) {
            details.set(name, bou);
        }
        for (String name : new String[]{"CouConvFeeType", "CouFeeMode", "ConvenienceFeeType", "FeeType"}) {
            details.set(name, couType);
        }
        for (String name : new String[]{"BouConvFeeType", "BouFeeMode", "BillerFeeType"}) {
            details.set(name, bouType);
        }
        details.set("ConvFeeText", cou);
        details.set("BoConvFeeText", bou);
        details.set("BillerId", biller.optString("billerid"));
        details.set("BillerHeading", biller.optString("biller_name"));
        details.set("BillerCategory", biller.optString("biller_category"));
        details.set("ServiceName", biller.optString("biller_category"));
        return details;
    }

    public static BillerDetails parseBillerDetails(String json) {
        return parse(json);
    }
}
