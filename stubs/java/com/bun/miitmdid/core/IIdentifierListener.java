// Plain stand-in for the OAID SDK (com.bun.miitmdid; it reads a device service, which is not rebuilt).
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
