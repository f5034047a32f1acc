package com.bun.supplier;

/** Stand-in for the MSA identifier SDK's answer (a device service, not served). */
public interface IdSupplier {

    /**
     * Only getOAID is declared here; the real interface also offers getVAID and getAAID.
     */
    String getOAID();
}
