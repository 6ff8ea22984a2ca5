/*
 * Builds a CommonServicesPresenter from five providers. The constructor and create only store the
 * providers, so nothing is resolved until get() asks each one for a value. newInstance then passes
 * those values positionally to the presenter constructor; newInstance can also be called directly
 * with ready-made dependencies.
 */
package unnamed;

/** Factory for {@link CommonServicesPresenter}. */
public final class CommonServicesPresenterFactory implements ab0<CommonServicesPresenter> {
  private final lr1<ApiService2> apiServiceProvider;

  /**
   * Same type as the field above, so the two ApiService2 providers are told apart only by
   * position: the first fills the presenter's first argument, the second its second.
   */
  private final lr1<ApiService2> secondApiServiceProvider;

  private final lr1<PreferenceStore> preferenceStoreProvider;

  private final lr1<SessionRepository> sessionRepositoryProvider;

  private final lr1<AccountRepository> accountRepositoryProvider;

  public CommonServicesPresenterFactory(
      lr1<ApiService2> apiServiceProvider,
      lr1<ApiService2> secondApiServiceProvider,
      lr1<PreferenceStore> preferenceStoreProvider,
      lr1<SessionRepository> sessionRepositoryProvider,
      lr1<AccountRepository> accountRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.secondApiServiceProvider = secondApiServiceProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public CommonServicesPresenter get() {
    // Each call asks every provider again, so whether presenters share instances depends on the
    // providers, not on this factory.
    return newInstance(
        apiServiceProvider.get(),
        secondApiServiceProvider.get(),
        preferenceStoreProvider.get(),
        sessionRepositoryProvider.get(),
        accountRepositoryProvider.get());
  }

  public static CommonServicesPresenterFactory create(
      lr1<ApiService2> apiServiceProvider,
      lr1<ApiService2> secondApiServiceProvider,
      lr1<PreferenceStore> preferenceStoreProvider,
      lr1<SessionRepository> sessionRepositoryProvider,
      lr1<AccountRepository> accountRepositoryProvider) {
    return new CommonServicesPresenterFactory(
        apiServiceProvider, secondApiServiceProvider, preferenceStoreProvider, sessionRepositoryProvider, accountRepositoryProvider);
  }

  /**
   * Static entry point that skips the providers and builds the presenter from dependencies the
   * caller already holds.
   */
  public static CommonServicesPresenter newInstance(
      ApiService2 apiService,
      ApiService2 secondApiService,
      PreferenceStore preferenceStore,
      SessionRepository sessionRepository,
      AccountRepository accountRepository) {
    return new CommonServicesPresenter(apiService, secondApiService, preferenceStore, sessionRepository, accountRepository);
  }
}
