/*
 * Builds RSA public and private keys from their numeric components, using the KeyFactory that
 * KeyFactoryBase supplies. Each create method wraps its components in the matching
 * java.security.spec key spec and hands it to that factory. Private keys all go through
 * generatePrivateKey; public keys go through createPublicKey, which handles its own exceptions the
 * same way.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import org.jose4j.lang.JoseException;

/**
 * Common RSA key factory.
 */
public class RsaKeyFactory extends KeyFactoryBase {

    /**
     * providerName and secureRandom are passed to KeyFactoryBase unchanged.
     */
    public RsaKeyFactory(String providerName, SecureRandom secureRandom) {
        super(providerName, secureRandom);
    }

    @Override
    String getAlgorithmName() {
        // Returns the JCA algorithm name "RSA" for this factory.
        return "RSA";
    }

    /**
     * The checked InvalidKeySpecException is wrapped in JoseException and kept as its cause, so
     * callers handle a single exception type.
     */
    public RSAPrivateKey generatePrivateKey(RSAPrivateKeySpec spec) throws JoseException {
        try {
            return (RSAPrivateKey) getKeyFactory().generatePrivate(spec);
        } catch (InvalidKeySpecException e) {
            throw new JoseException("Invalid key spec: " + e, e);
        }
    }

    public RSAPrivateKey createPrivateKey(BigInteger modulus,
            BigInteger privateExponent) throws JoseException {
        // Builds a key from just the modulus and private exponent; createPrivateCrtKey takes the
        // full set of components instead.
        return generatePrivateKey(new RSAPrivateKeySpec(modulus,
                privateExponent));
    }

    public RSAPrivateKey createPrivateCrtKey(
                BigInteger modulus,
                BigInteger publicExponent,
                BigInteger privateExponent,
                BigInteger primeP,
                BigInteger primeQ,
                BigInteger primeExponentP,
                BigInteger primeExponentQ,
                BigInteger crtCoefficient)
                throws JoseException {
        // Argument order follows RSAPrivateCrtKeySpec: n, e, d, p, q, d mod (p-1), d mod (q-1),
        // then q inverse mod p; swapping any two yields a wrong key or an InvalidKeySpecException.
        return generatePrivateKey(new RSAPrivateCrtKeySpec(modulus,
                publicExponent, privateExponent, primeP, primeQ, primeExponentP,
                primeExponentQ, crtCoefficient));
    }

    public RSAPublicKey createPublicKey(BigInteger modulus,
            BigInteger publicExponent) throws JoseException{
        // Modulus n and public exponent e, for example the common e = 65537.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, publicExponent);
        try {
            return (RSAPublicKey) getKeyFactory().generatePublic(spec);
        } catch (InvalidKeySpecException e) {
            // Same wrapping as generatePrivateKey, applied to the public key path.
            throw new JoseException("Invalid key spec: " + e, e);
        }
    }
}
