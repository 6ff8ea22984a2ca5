package unnamed;

/**
 * Builds a new ComponentService from the container's ComponentDependency on each call to create.
 */
public final class ComponentInterceptor implements Interceptor {
    @Override
    public final Object create(DependencyContainer container) {
        return new ComponentService(container.get(ComponentDependency.class));
    }
}
