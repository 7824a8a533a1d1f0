/*
 * Router contract with two checks on a Context: one only reports whether required splits are
 * missing, and the other also disables the app when they are.
 */
package com.common.route.packagecheck;

import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the package-completeness check (missing required split APKs), reached through the
 * router.
 */
public interface IPackageCompleteCheckProvider extends IProvider {
    boolean disableAppIfMissingRequiredSplits(Context context);

    boolean isMissingRequiredSplits(Context context);
}
