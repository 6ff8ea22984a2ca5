/*
 * Holds one notification's body, date and title as plain strings with no checks.
 */
package unnamed;

/** One push notification of getNotification_MOB's list. */
public class NotificationItem {
    private String messageBody;
    private String requestDate;
    private String title;

    /**
     * The getter names differ from the setter names: getMessage reads what setMessageBody stored,
     * and getDate reads what setRequestDate stored.
     */
    public String getMessage() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
