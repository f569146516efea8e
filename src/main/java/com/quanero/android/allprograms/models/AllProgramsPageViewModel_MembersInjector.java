/*
 * Sets AllProgramsPageViewModel.repository by asking the provider for a ContentRepository on each
 * injectMembers call. Whether that yields a new or a shared instance is up to the provider.
 */
package com.quanero.android.allprograms.models;

import com.quanero.android.content.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills AllProgramsPageViewModel's repository from its provider.
 */
public final class AllProgramsPageViewModel_MembersInjector implements MembersInjector<AllProgramsPageViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  public AllProgramsPageViewModel_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AllProgramsPageViewModel> create(Provider<ContentRepository> repositoryProvider) {
    return new AllProgramsPageViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AllProgramsPageViewModel instance) {
    // A null target fails at once, before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
