package unnamed;

import java.util.List;
import kotlin.Pair;

/**
 * Supplies a titled list of string key/value pairs that can be switched on or off.
 */
public interface SettingsSource {
  
  /**
   * @return the parameters as pairs of strings
   */
  public abstract List<Pair<String, String>> getParams();

  /**
   * @return the title for this settings source
   */
  public String getTitle();

  /**
   * Indicates whether this settings source is enabled or not.
   */  
  public boolean isEnabled();
}
