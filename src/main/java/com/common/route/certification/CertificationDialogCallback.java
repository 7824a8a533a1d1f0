package com.common.route.certification;

/**
 * Callback handed to CertificationProvider.startCheck (may be null); no code in the checkout calls
 * or implements any member of it.
 */
public interface CertificationDialogCallback {
}
