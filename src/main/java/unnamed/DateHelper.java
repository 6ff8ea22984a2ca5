package unnamed;

/** DateUtil under the name TaxSaverDepositFragment uses. */
public class DateHelper extends DateUtil {
}
