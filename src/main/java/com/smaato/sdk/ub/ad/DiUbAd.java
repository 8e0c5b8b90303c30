/*
 * Supplies a DI registry that wires ad error reporting for Unified Bidding. The ErrorReporting
 * factory pulls the ErrorEventFactory from the same container, so both factories must be
 * registered together. The Logger, DataCollector and ConfigurationProvider must come from other
 * registries.
 */
package com.smaato.sdk.ub.ad;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.ErrorReporting;
import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.log.DiLogLayer;
import com.smaato.sdk.ub.config.ConfigurationProvider;
import com.smaato.sdk.ub.errorreporter.DiErrorReporter;

public final class DiUbAd {

    /**
     * Only static members are used; the private constructor stops instances from being created.
     */
    private DiUbAd() {
    }

    @NonNull
    public static DiRegistry createRegistry() {
        return DiRegistry.of(DiUbAd::registerServices);
    }

    private static void registerServices(@NonNull DiRegistry registry) {
        registry.registerFactory(ErrorReporting.class, DiUbAd::createErrorReporting);
        registry.registerFactory(ErrorEventFactory.class, DiUbAd::createErrorEventFactory);
    }

    private static ErrorReporting createErrorReporting(DiConstructor c) {
        // The ErrorEventFactory is resolved through the container each time this factory runs,
        // which is why it is registered alongside this one.
        return new AdErrorReporter(DiErrorReporter.getEventErrorReporter(c), c.get(ErrorEventFactory.class));
    }

    private static ErrorEventFactory createErrorEventFactory(DiConstructor c) {
        return new ErrorEventFactory(DiLogLayer.getLoggerFrom(c), c.get(DataCollector.class), c.get(ConfigurationProvider.class));
    }
}
