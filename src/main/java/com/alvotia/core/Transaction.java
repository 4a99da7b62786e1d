package com.alvotia.core;

import java.util.Map;
import java.util.Set;

/**
 * A transaction of the host app's user as TransactionJson reads and writes it.
 */
public class Transaction {
    public String accountId;
    public String signUpId;
    public String loginId;
    public String transactionId;
    public AddressModel userAddress;
    /**
     * A set, so entries that are equal by TransactionAddressData's equals are kept only once.
     */
    public Set<TransactionAddressData> transactionAddresses;
    public Map<String, String> properties;
}
