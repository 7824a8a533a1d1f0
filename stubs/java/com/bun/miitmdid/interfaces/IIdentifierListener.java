// Stand-in for the MSA (miit mdid) SDK's identifier callback; the SDK can't be had.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
