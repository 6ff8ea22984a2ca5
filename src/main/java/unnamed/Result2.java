package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** One row of the deposit account history (DepositAccountHistoryFragment): the deposit's values and its JSON. */
public class Result2 {

    final Map<String, String> values = new LinkedHashMap<>();
    private String json;

    public void setUserCif(String value) { values.put("userCIF", value); }
    public void setMaturityDate(String value) { values.put("maturityDate", value); }
    public void setDepositAmount(String value) { values.put("depositAmount", value); }
    public void setMaturityAmount(String value) { values.put("maturityAmount", value); }
    public void setOpenDate(String value) { values.put("openDate", value); }
    public void setFromAccount(String value) { values.put("fromAccount", value); }
    public void setOpenAccount(String value) { values.put("openAccount", value); }
    public void setStatus(String value) { values.put("status", value); }
    public void setAccountType(String value) { values.put("accountType", value); }
    public void setTenure(String value) { values.put("tenure", value); }
    public void setBranchCode(String value) { values.put("branchCode", value); }
    public void setRateOfInterest(String value) { values.put("rateOfInterest", value); }
    public void setTermDeposit(String value) { values.put("termDeposit", value); }
    public void setPayoutOption(String value) { values.put("payoutOption", value); }
    public void setJson(String json) { this.json = json; }

    /** The row's JSON, as the history reply held it. */
    public String getBody() { return json; }

    /** The row as one line of the list: account, type, amount, maturity, status. */
    String summary() {
        return values.get("openAccount") + "  " + values.get("accountType") + "\n" + values.get("depositAmount")
                + " → " + values.get("maturityAmount") + "  " + values.get("maturityDate") + "  " + values.get("status");
    }
}
