/*
 * Non-instantiable helper with a static null-or-empty string check, a logger, and a shared
 * ListenerHolder built with null.
 */
package unnamed;

import java.util.logging.Logger;

final class StringUtils {

  private static final Logger LOGGER = Logger.getLogger(StringUtils.class.getName());
  private static final ListenerHolder defaultInstance = new ListenerHolder(null);

  private StringUtils() {}

  static boolean isNullOrEmpty(String string) {

    return string == null || string.isEmpty();
  }

}
