package unnamed;

/** One entry of the customer's login history: what was done and when. */
public class ActivityItem {
    private String actionName;
    private String actionDate;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionDate() {
        return actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }
}
