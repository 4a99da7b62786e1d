package com.alvotia;

import com.alvotia.core.UserAddress;

/**
 * An address the host app attaches to a transaction, with its type (for example billing or
 * shipping).
 */
public class TransactionAddress {
    private final String type;
    private final UserAddress address;

    /**
     * Either argument may be null. The type string is not checked against any fixed list.
     */
    public TransactionAddress(String type, UserAddress address) {
        this.type = type;
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public UserAddress getAddress() {
        return address;
    }
}
