package unnamed;

/** CryptoUtil under the name the Positive Pay screens use. */
public class Crypto extends CryptoUtil {
}
