/*
 * Writes an X509 certificate's issuer, subject, serial number, alternative names and unique IDs
 * into a JSON object under a name given by the caller. readFromJson gathers the values, using
 * bitsToString for the unique-ID bit arrays. It uses issuerAltNames or subjectAltNames for the
 * name lists, and both pass through namesToJsonArray. The key strings come from StringDecoder.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateJsonSerializer implements JsonReader {
   /**
    * These constants come from the same encoded inputs that readFromJson decodes for its keys.
    */
   public static final String issuerDnKey = StringDecoder.decode("09B516D9207C");
   public static final String issuerAltNamesKey = StringDecoder.unwrap(StringDecoder.wrap("09B516D9207C44E59A0D366870B9FBBFD98070082559"));
   public static final String issuerUniqueIdKey = StringDecoder.unwrap(StringDecoder.wrap("09B516D9207C4CED"));
   public static final String serialNumberKey = StringDecoder.unwrap(StringDecoder.wrap("13A317C52462"));
   public static final String subjectDnKey = StringDecoder.unwrap(StringDecoder.wrap("13B307C6206D71"));
   public static final String subjectAltNamesKey = StringDecoder.unwrap(StringDecoder.wrap("13B307C6206D71C8821C21747FACE6A0CAAB5F042D4F56"));
   public static final String subjectUniqueIdKey = StringDecoder.unwrap(StringDecoder.wrap("13B307C6206D71C08A"));

   public final String name;
   public final X509Certificate certificate;

   public CertificateJsonSerializer(String name, X509Certificate certificate) {
      this.name = name;
      this.certificate = certificate;
   }

   @Override
   public void readFromJson(JSONObject jsonObject) throws JSONException {
      // With no certificate nothing is added; otherwise all values go into one nested object
      // stored under name, replacing any earlier value there.
      if (certificate != null) {
         JSONObject certificateLog = new JSONObject();
         certificateLog.put(StringDecoder.decode("09B516D9207C"), certificate.getIssuerDN().getName());
         certificateLog.put(StringDecoder.unwrap(StringDecoder.wrap("09B516D9207C44E59A0D366870B9FBBFD98070082559")), issuerAltNames(certificate));
         // Unique IDs are optional in a certificate, and a null from bitsToString makes org.json's
         // put drop the key instead of storing a null.
         certificateLog.put(StringDecoder.unwrap(StringDecoder.wrap("09B516D9207C4CED")), bitsToString(certificate.getIssuerUniqueID()));
         certificateLog.put(StringDecoder.unwrap(StringDecoder.wrap("13A317C52462")), certificate.getSerialNumber());
         certificateLog.put(StringDecoder.unwrap(StringDecoder.wrap("13B307C6206D71")), certificate.getSubjectDN().getName());
         certificateLog.put(StringDecoder.unwrap(StringDecoder.wrap("13B307C6206D71C8821C21747FACE6A0CAAB5F042D4F56")), subjectAltNames(certificate));
         certificateLog.put(StringDecoder.unwrap(StringDecoder.wrap("13B307C6206D71C08A")), bitsToString(certificate.getSubjectUniqueID()));
         jsonObject.put(name, certificateLog);
      }
   }

   public final String bitsToString(boolean[] bits) {
      if (bits == null)
         return null;
      StringBuilder builder = new StringBuilder();
      // There is one decoded character per bit, in array order, so a three-bit ID yields a
      // three-character string.
      for (boolean bit : bits) {
         builder.append(bit ? StringDecoder.decode("51") : StringDecoder.decode("50"));
      }
      return builder.toString();
   }

   public final JSONArray issuerAltNames(X509Certificate certificate) {
      // Any failure while reading the names, such as a parsing error, yields an empty array
      // instead of propagating.
      try {
         return namesToJsonArray(certificate.getIssuerAlternativeNames());
      } catch (Exception e) {
         return new JSONArray();
      }
   }

   public final JSONArray namesToJsonArray(Collection<List<?>> altNames) {
      JSONArray array = new JSONArray();
      if (altNames == null)
         return array;
      // Each entry is one alternative name as a list of its type number and value, stored as that
      // list's toString text.
      for (List<?> names : altNames) {
         array.put(names.toString());
      }
      return array;
   }

   public final JSONArray subjectAltNames(X509Certificate certificate) {
      try {
         return namesToJsonArray(certificate.getSubjectAlternativeNames());
      } catch (Exception e) {
         return new JSONArray();
      }
   }
}
