package com.bun.supplier;

/** Stand-in for the MSA identifier SDK's callback (a device service, not served). */
public interface IIdentifierListener {

    void OnSupport(boolean supported, IdSupplier supplier);
}
