package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA OAID library's id supplier (com.bun.miitmdid.supplier.IdSupplier), which no registry serves.
 */
public interface IdSupplier {
    /**
     * Only getOAID here; the real interface also declares isSupported and other ids.
     */
    String getOAID();
}
