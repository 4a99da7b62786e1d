/*
 * Contract for objects whose properties are read and replaced as a HashMap of string keys to
 * Serializable values.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

public interface DataHolder
{
    public HashMap<String,Serializable> getProperties();

    public void setProperties(HashMap<String,Serializable> data);
}
