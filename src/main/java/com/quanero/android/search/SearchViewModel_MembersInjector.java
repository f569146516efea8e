/*
 * Dagger members injector that sets SearchViewModel's repository field from a ContentRepository
 * provider.
 */
package com.quanero.android.search;

import com.quanero.android.content.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SearchViewModel_MembersInjector implements MembersInjector<SearchViewModel> {
  private final Provider<ContentRepository> provider;

  public SearchViewModel_MembersInjector(Provider<ContentRepository> provider) {
    this.provider = provider;
  }

  public static MembersInjector<SearchViewModel> create(Provider<ContentRepository> provider) {
    return new SearchViewModel_MembersInjector(provider);
  }

  @Override
  public void injectMembers(SearchViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider on every injection; whether each call returns the same repository depends
    // on how it is bound.
    instance.repository = provider.get();
  }
}
