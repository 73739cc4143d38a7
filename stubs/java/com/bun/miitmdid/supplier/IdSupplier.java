// Plain stand-in for the OAID SDK (com.bun.miitmdid; it reads a device service, which is not rebuilt).
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
