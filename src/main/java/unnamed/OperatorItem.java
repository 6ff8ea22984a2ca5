package unnamed;

/**
 * One recharge plan of an operator as the plan lists show it: price, talk time, validity, description, and the plan's own JSON;
 * the PayU complaint screen keeps its billers and complaint request in it too, as the BillerDetails it also is.
 */
public class OperatorItem extends BillerDetails {
    private String planJson;
    private String price = "";
    private String talkTime = "";
    private String validity = "";
    private String packageDescription = "";

    public String getPlanJson() {
        return planJson;
    }

    public void setPlanJson(String planJson) {
        this.planJson = planJson;
    }

    public String getPlanAmount() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public String getPlanValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPlanDescription() {
        return packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }
}
