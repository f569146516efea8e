package com.quanero.android.main;

import com.quanero.android.core.data.remote.api.ContentRepository;
import com.quanero.android.core.logging.RemoteConfigHelper;

/**
 * Injects the loader's api and abTestConfig fields from the two providers.
 */
public final class StartupLoader_Factory implements d.b_2<StartupLoader> {
  private final f.a.a_2<ContentRepository> restApiProvider;

  private final f.a.a_2<RemoteConfigHelper> abTestConfigProvider;

  public StartupLoader_Factory(
      f.a.a_2<ContentRepository> restApiProvider,
      f.a.a_2<RemoteConfigHelper> abTestConfigProvider) {
    this.restApiProvider = restApiProvider;
    this.abTestConfigProvider = abTestConfigProvider;
  }

  public static d.b_2<StartupLoader> create(
      f.a.a_2<ContentRepository> restApiProvider,
      f.a.a_2<RemoteConfigHelper> abTestConfigProvider) {
    return new StartupLoader_Factory(restApiProvider, abTestConfigProvider);
  }

  @Override
  public void a(StartupLoader instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = restApiProvider.get();
    instance.abTestConfig = abTestConfigProvider.get();
  }
}
