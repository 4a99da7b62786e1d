/*
 * Keeps one process-wide registry mapping each SdkType to a ComponentInfo descriptor. The
 * constructor tries to load each descriptor class by name and create it reflectively. getSdkTypes
 * always lists all three types, while getDescriptor and getSdkNames reflect only the descriptors
 * that actually loaded.
 */
package com.alvotia.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class SdkRegistry
{
    public static enum SdkType
    {
        COMMON,
        LOCATION,
        INLOCO
    }

    private static final String inlocoSdkClassName = "com.alvotia.inl.InlocoSdkDescriptor";
    private static final String locationSdkClassName = "com.alvotia.core.LocationSdkDescriptor";
    private static final String commonSdkClassName = "com.alvotia.core.CommonSdkDescriptor";

    private static final AtomicReference<SdkRegistry> instance = new AtomicReference<>();

    /**
     * Arrays.asList gives a fixed-size list, so callers cannot add or remove types from it.
     */
    private static final List<SdkType> sdkTypes = Arrays.asList(SdkType.COMMON, SdkType.LOCATION, SdkType.INLOCO);

    private final Map<SdkType, ComponentInfo> descriptors;

    private SdkRegistry()
    {
        descriptors = new HashMap<>();

        registerSdk(SdkType.COMMON, commonSdkClassName);
        registerSdk(SdkType.LOCATION, locationSdkClassName);
        registerSdk(SdkType.INLOCO, inlocoSdkClassName);
    }

    private void registerSdk(SdkType sdkType, String sdkClassName)
    {
        try
        {
            // Each descriptor class needs an accessible no-argument constructor. A class that is
            // absent or cannot be created leaves no entry, so getDescriptor returns null for that
            // type.
            descriptors.put(sdkType, Class.forName(sdkClassName)
                    .asSubclass(ComponentInfo.class)
                    .newInstance());
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignored) {}
    }

    public static SdkRegistry getInstance()
    {
        AtomicReference<SdkRegistry> ref = instance;
        SdkRegistry value = ref.get();
        if (value == null)
        {
            // Racing callers may each build a registry, but compareAndSet stores only the first,
            // and the re-read hands that same one to every caller.
            instance.compareAndSet(null, new SdkRegistry());
            value = ref.get();
        }

        return value;
    }

    public ComponentInfo getDescriptor(SdkType sdkType)
    {
        return descriptors.get(sdkType);
    }

    public List<SdkType> getSdkTypes()
    {
        return sdkTypes;
    }

    public Set<String> getSdkNames()
    {
        // A set collapses duplicates, so two descriptors reporting the same name give one entry.
        Set<String> sdkNames = new HashSet<>();
        for (SdkType sdkType : descriptors.keySet())
        {
            ComponentInfo componentInfo = descriptors.get(sdkType);
            if (componentInfo != null)
            {
                sdkNames.add(componentInfo.getName());
            }
        }
        return sdkNames;
    }
}
