package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;

public interface DataHolder
{
    public HashMap<String,Serializable> getData();

    public void setData(HashMap<String,Serializable> data);
}
