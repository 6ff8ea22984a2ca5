/*
 * Binds BaseTask's single type argument to Object, so subclasses need not declare one.
 */
package unnamed;

public abstract class BaseObjectTask extends BaseTask<Object> {}
