/*
 * Names a Function that maps an AdLoaderPlugin to an AdRepository.
 */
package com.smaato.sdk.core.repository;

import com.smaato.sdk.core.ad.AdLoaderPlugin;
import com.smaato.sdk.core.util.fi.Function;

public interface AdRepositoryProviderFunction extends Function<AdLoaderPlugin, AdRepository> {
}
