/*
 * Turns ad loader errors into error events and passes them to an ErrorReporter. Errors without a
 * mapping are dropped without being reported.
 */
package com.smaato.sdk.ub.ad;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.ErrorReporting;
import com.smaato.sdk.core.ad.AdLoader;
import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.ub.errorreporter.ErrorReporter;

final class AdErrorReporter implements ErrorReporting {

    @NonNull private final ErrorReporter reporter;
    @NonNull private final ErrorEventFactory errorEventFactory;

    AdErrorReporter(@NonNull ErrorReporter reporter, @NonNull ErrorEventFactory errorEventFactory) {
        this.reporter = Objects.requireNonNull(reporter);
        this.errorEventFactory = errorEventFactory;
    }

    @Override
    public final void report(@NonNull SomaApiContext apiContext, @NonNull AdLoader.Error error, long requestTimestamp) {
        final Error eventError;
        // Error here is this package's event error type, not java.lang.Error. Several loader
        // errors share one event type; for example, NO_AD and API both become AD_DAMAGED_CREATIVE.
        switch (error) {
            case NO_AD:
            case PRESENTER_BUILDER_GENERIC:
            case INVALID_RESPONSE:
            case API:
                eventError = Error.AD_DAMAGED_CREATIVE;
                break;
            case BAD_REQUEST:
            case CONFIGURATION_ERROR:
                eventError = Error.AD_WRONG_TYPE;
                break;
            case CREATIVE_RESOURCE_EXPIRED:
                eventError = Error.AD_FAILED_CACHE_ACCESS;
                break;
            case TTL_EXPIRED:
                eventError = Error.AD_EXPIRED_CACHE;
                break;
            default:
                // Any other loader error yields no event and no call to the reporter.
                return;
        }
        // The event is built from the API context and request time, so the reporter gets the
        // mapped type together with that context.
        reporter.report(errorEventFactory.createErrorEvent(eventError, apiContext, requestTimestamp));
    }
}
