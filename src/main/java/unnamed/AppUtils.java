package unnamed;

/**
 * UiHelper under the name some screens use (the same members: device values and keys, masks,
 * themes, keyboard); DialogHelper takes either.
 */
public class AppUtils extends UiHelper {
}
