package unnamed;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import org.jose4j.lang.JoseException;

/**
 * Base of the key factories for one algorithm (RsaKeyFactory): gets the JCE KeyFactory of that
 * algorithm, from the named provider when one is given.
 */
public abstract class KeyFactoryBase {
    protected final String providerName;
    protected final SecureRandom secureRandom;

    protected KeyFactoryBase(String providerName, SecureRandom secureRandom) {
        this.providerName = providerName;
        this.secureRandom = secureRandom;
    }

    abstract String getAlgorithmName();

    protected KeyFactory getKeyFactory() throws JoseException {
        String algorithm = getAlgorithmName();
        try {
            return providerName == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, providerName);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new JoseException("Couldn't find " + algorithm + " KeyFactory! " + e, e);
        }
    }
}
