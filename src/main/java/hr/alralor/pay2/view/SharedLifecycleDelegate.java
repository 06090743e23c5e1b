package hr.alralor.pay2.view;

import androidx.annotation.Nullable;

import hr.alralor.pay2.data.ApiError;

/**
 * Callbacks shared by every web view flow.
 */
public interface SharedLifecycleDelegate {

    void showProgress();

    void hideProgress();

    /**
     * Back was pressed while a transaction is in progress.
     */
    void backPressedTransactionInProgress();

    void threeDsSubmitted();

    void threeDsLoaded();

    void handleTransactionError(@Nullable ApiError apiError);

    void stopWebViewLoad();

    void logTransactionInfo(@Nullable String loggingInfo);
}
