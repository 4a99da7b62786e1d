/*
 * Supplies LocationKey items selected by an integer type code.
 */
package com.alvotia.core;

import java.util.List;

public interface RecordSource
{
    List<LocationKey> getItemsByType(int type);
}
