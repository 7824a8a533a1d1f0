// Stand-in for the MSA (miit mdid) SDK's id supplier; the SDK can't be had.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
