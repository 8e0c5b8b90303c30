/*
 * Validates Unified Bidding prebid requests for banner, interstitial and rewarded ads, then hands
 * the valid ones to a PrebidProvider. Each public request method checks its inputs and the
 * publisher id, looks up the ad formats registered for its presenter class, and then calls
 * requestPrebid. requestPrebid builds a parameter list, turns it into an AdTypeStrategy and calls
 * the provider, scheduling the work through the injected executors. Every failure is reported
 * through the caller's listener with a null result and a UBBidRequestError, so the caller always
 * gets a callback. The shared key-value pairs and user info are read only when the provider is
 * called.
 */
package com.smaato.sdk.ub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.KeyValuePairs;
import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.ad.BannerAdPresenter;
import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.ad.RewardedAdPresenter;
import com.smaato.sdk.core.ad.SharedKeyValuePairsHolder;
import com.smaato.sdk.core.ad.UserInfoSupplier;
import com.smaato.sdk.core.hooks.Hook1061;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.repository.AdTypeStrategy;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Pair;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.core.util.fi.BiFunction;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.ub.config.ConfigurationProvider;
import com.smaato.sdk.ub.prebid.PrebidProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PrebidManager {

    /**
     * A Function from a String to a PrebidManager; concrete subclasses supply apply.
     */
    abstract static class ManagerFactory implements Function<String, PrebidManager> {}

    @NonNull private final String publisherId;
    @NonNull private final Logger logger;
    @NonNull private final PrebidProvider prebidProvider;
    @NonNull private final Flow.Executors executors;
    @NonNull private final ConfigurationProvider configurationProvider;
    /**
     * Maps each presenter class to the formats it supports; a missing key means that ad type
     * cannot be requested and leads to MISSING_DEPENDENCY.
     */
    @NonNull private final Map<Class<? extends AdPresenter>, Set<AdFormat>> adFormatsByPresenter;
    @NonNull private final SharedKeyValuePairsHolder keyValuePairsHolder;
    @NonNull private final UserInfoSupplier userInfoSupplier;
    /**
     * Fixed to createStrategy, so every strategy built here is a PresenterStrategy keyed by the
     * presenter class and the parameter list.
     */
    @NonNull private final BiFunction<Class<? extends AdPresenter>, List<?>, AdTypeStrategy> strategyFactory = PrebidManager::createStrategy;


    PrebidManager(@NonNull String publisherId,
                  @NonNull Logger logger,
                  @NonNull Map<Class<? extends AdPresenter>, Set<AdFormat>> adFormatsByPresenter,
                  @NonNull PrebidProvider prebidProvider,
                  @NonNull ConfigurationProvider configurationProvider,
                  @NonNull SharedKeyValuePairsHolder keyValuePairsHolder,
                  @NonNull UserInfoSupplier userInfoSupplier,
                  @NonNull Flow.Executors executors
    ) {
        this.publisherId = Objects.requireNonNull(publisherId);
        this.logger = Objects.requireNonNull(logger);
        // The map is stored through Maps.toImmutableMap, so lookups in the request methods use
        // this wrapped map rather than the caller's instance.
        this.adFormatsByPresenter = Maps.toImmutableMap(Objects.requireNonNull(adFormatsByPresenter));
        this.prebidProvider = Objects.requireNonNull(prebidProvider);
        this.configurationProvider = Objects.requireNonNull(configurationProvider);
        this.keyValuePairsHolder = Objects.requireNonNull(keyValuePairsHolder);
        this.userInfoSupplier = Objects.requireNonNull(userInfoSupplier);
        this.executors = Objects.requireNonNull(executors);
    }

    private static AdTypeStrategy createStrategy(Class adPresenterClass, List params) {
        return new PresenterStrategy(Objects.requireNonNull(adPresenterClass), Objects.requireNonNull(params));
    }

    final void requestBannerPrebid(@NonNull String adSpaceId,
            @NonNull UBBannerSize bannerSize, @NonNull UnifiedBidding.PrebidListener prebidListener) {
         // Because the listener is checked here, hasMissingParams below can only flag bannerSize
         // in the banner path.
         Objects.requireNonNull(prebidListener);
         // Banner requests use the publisher id returned by Hook1061.onGetPublisherId;
         // interstitial and rewarded requests use the stored field as is.
         final String publisherId = Hook1061.onGetPublisherId(this.publisherId, adSpaceId);

        // A null bannerSize or an empty adSpaceId ends the request here with INVALID_REQUEST,
        // before the publisher id is checked.
        if (hasMissingParams(Pair.of(bannerSize, "bannerSize"), Pair.of(prebidListener, "prebidListener")) || TextUtils.isEmpty(adSpaceId)) {
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.INVALID_REQUEST, publisherId, adSpaceId, bannerSize));
            return;
        }

        // An empty publisher id is logged separately so the log points to enabling Unified
        // Bidding, although the listener still gets INVALID_REQUEST.
        if (TextUtils.isEmpty(publisherId)) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Unified Bidding is not enabled. Please call UnifiedBidding.enable(YOUR_PUBLISHER_ID) first.");
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.INVALID_REQUEST, publisherId, adSpaceId, bannerSize));
            return;
        }

        // Only this lookup checks that a banner module has registered formats; without it there is
        // nothing for the provider to request.
        final Set<AdFormat> supportedAdFormats = adFormatsByPresenter.get(BannerAdPresenter.class);
        if (supportedAdFormats == null) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Can't get prebid for %s." +
                    "Please check your dependencies to make sure that %s module is connected.",
                    "BannerView",
                    "smaato-sdk-banner");
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.MISSING_DEPENDENCY, publisherId, adSpaceId, bannerSize));
        } else {
            requestPrebid(publisherId, adSpaceId, BannerAdPresenter.class, supportedAdFormats, bannerSize, prebidListener);
        }
    }

    /**
     * Same checks as the banner path, in the same order, but without a size; the error carries a
     * null size and the stored publisher id.
     */
    final void requestInterstitialPrebid(@NonNull String adSpaceId,
            @NonNull UnifiedBidding.PrebidListener prebidListener) {

        if (hasMissingParams(Pair.of(prebidListener, "prebidListener")) || TextUtils.isEmpty(adSpaceId)) {
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.INVALID_REQUEST, this.publisherId, adSpaceId, null));
            return;
        }

        if (TextUtils.isEmpty(this.publisherId)) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Unified Bidding is not enabled. Please call UnifiedBidding.enable(YOUR_PUBLISHER_ID) first.");
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.INVALID_REQUEST, this.publisherId, adSpaceId, null));
            return;
        }

        final Set<AdFormat> supportedAdFormats = adFormatsByPresenter.get(InterstitialAdPresenter.class);
        if (supportedAdFormats == null) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Can't get prebid for %s." +
                            "Please check your dependencies to make sure that %s module is connected.",
                        "Interstitial", "smaato-sdk-interstitial");
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.MISSING_DEPENDENCY, this.publisherId, adSpaceId, null));
        } else {
            requestPrebid(this.publisherId, adSpaceId, InterstitialAdPresenter.class, supportedAdFormats, null, prebidListener);
        }
    }

    /**
     * Same as the interstitial path but keyed by RewardedAdPresenter, so a missing rewarded module
     * gives MISSING_DEPENDENCY.
     */
    final void requestRewardedPrebid(@NonNull String adSpaceId,
            @NonNull UnifiedBidding.PrebidListener prebidListener) {

        if (hasMissingParams(Pair.of(prebidListener, "prebidListener")) || TextUtils.isEmpty(adSpaceId)) {
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.INVALID_REQUEST, this.publisherId, adSpaceId, null));
            return;
        }

        if (TextUtils.isEmpty(this.publisherId)) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Unified Bidding is not enabled. Please call UnifiedBidding.enable(YOUR_PUBLISHER_ID) first.");
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.INVALID_REQUEST, this.publisherId, adSpaceId, null));
            return;
        }

        final Set<AdFormat> supportedAdFormats = adFormatsByPresenter.get(RewardedAdPresenter.class);
        if (supportedAdFormats == null) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Can't get prebid for %s." +
                            "Please check your dependencies to make sure that %s module is connected.",
                    "RewardedInterstitial", "smaato-sdk-rewarded-ads");
            prebidListener.onPrebidResult(null,
                    new UBBidRequestError(UBError.MISSING_DEPENDENCY, this.publisherId, adSpaceId, null));
        } else {
            requestPrebid(this.publisherId, adSpaceId, RewardedAdPresenter.class, supportedAdFormats, null, prebidListener);
        }
    }

    /**
     * Parameters are built lazily inside a Flow, mapped to a strategy, and passed to
     * executePrebid; subscribe() takes no consumer, so results reach the caller only through the
     * listener given to the provider.
     */
    private void requestPrebid(@NonNull String publisherId, @NonNull String adSpaceId,
            @NonNull Class<? extends AdPresenter> adPresenterClass, @NonNull Set<AdFormat> supportedAdFormats,
            @Nullable UBBannerSize bannerSize, @NonNull UnifiedBidding.PrebidListener prebidListener) {

        buildParamsFlow(publisherId, adSpaceId, bannerSize)
                .map(params -> buildStrategy(adPresenterClass, params))
                .doOnNext(prebid -> executePrebid(publisherId, adSpaceId, supportedAdFormats, bannerSize, prebidListener, prebid))
                .subscribeOn(executors.io())
                .observeOn(executors.main())
                .subscribe();
    }

    private AdTypeStrategy buildStrategy(Class adPresenterClass, List params) {
        return strategyFactory.apply(adPresenterClass, params);
    }

    /**
     * User info and key-value pairs are read now, when the flow runs, so a setKeyValuePairs call
     * made before this point is included in the request.
     */
    private void executePrebid(String publisherId, String adSpaceId, Set supportedAdFormats,
            UBBannerSize bannerSize, UnifiedBidding.PrebidListener prebidListener, AdTypeStrategy prebid) {
        prebidProvider.requestPrebid(
                publisherId,
                adSpaceId,
                supportedAdFormats,
                prebid,
                userInfoSupplier.get(),
                keyValuePairsHolder.getKeyValuePairs(),
                bannerSize,
                prebidListener::onPrebidResult);
    }

    @NonNull
    private static Flow<List<?>> buildParamsFlow(@NonNull String publisherId, @NonNull String adSpaceId, @Nullable UBBannerSize bannerSize) {
        return Flow
                .single(() -> buildParams(bannerSize, publisherId, adSpaceId));
    }

    /**
     * The list becomes part of the strategy, so banner sizes give distinct strategies: a size with
     * ordinal 2 yields ("pub", "space", 2), while interstitial and rewarded yield only ("pub",
     * "space").
     */
    private static List buildParams(UBBannerSize bannerSize, String publisherId, String adSpaceId) throws Exception {
        if (bannerSize == null) {
            return Lists.of(publisherId, adSpaceId);
        } else {
            return Lists.of(publisherId, adSpaceId, bannerSize.ordinal());
        }
    }

    final void refreshConfiguration() {
        // Uses the stored publisher id, not the value from Hook1061.
        configurationProvider.fetchConfiguration(publisherId);
    }

    /**
     * Collects the names of all null values so one log line lists every missing one; for example,
     * a null bannerSize with a valid listener logs [bannerSize] and returns true.
     */
    private boolean hasMissingParams(@NonNull Pair<?, String>... params) {
        final List<String> errorParams = new ArrayList<>();

        for (Pair<?, String> param : params) {
            if (param.first == null) {
                // A null name throws, so every pair must carry a name.
                errorParams.add(Objects.requireNonNull(param.second));
            }
        }

        if (!errorParams.isEmpty()) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Missing required parameter(s): %s", errorParams);
            return true;
        }
        return false;
    }

    @Nullable
    final KeyValuePairs getKeyValuePairs() {
        return keyValuePairsHolder.getKeyValuePairs();
    }

    final void setKeyValuePairs(@Nullable KeyValuePairs keyValuePairs) {
        keyValuePairsHolder.setKeyValuePairs(keyValuePairs);
    }
}
