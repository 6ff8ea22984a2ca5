/*
 * Reports whether any installed JCE provider offers a named algorithm for a given security service
 * type, and logs the available names at debug level when it does not.
 */
package unnamed;

import java.security.Security;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlgorithmChecker {
    private static Logger LOG = LoggerFactory.getLogger(AlgorithmChecker.class);

    public static boolean isAlgorithmAvailable(String str, String algorithm) {
        Set<String> algorithms = Security.getAlgorithms(str);

        for(String algo : algorithms) {
            // The match ignores case, so "aes" finds "AES". An unknown service name gives an empty
            // set and falls through to false.
            if (algo.equalsIgnoreCase(algorithm)) {
                return true;
            }
        }

        LOG.debug("{} is NOT available for {}. Algorithms available from underlying JCE: {}", algorithm, str, algorithms);
        return false;
    }
}
