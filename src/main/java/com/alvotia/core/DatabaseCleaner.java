/*
 * Deletes the on-device databases for every SDK type that SdkRegistry lists. deleteAllDatabases
 * walks the types. For each type whose descriptor is found, it removes every listed database whose
 * file exists. The context stored by the constructor supplies both the database paths and the
 * deletion.
 */
package com.alvotia.core;

import android.content.Context;

import java.io.File;

public class DatabaseCleaner
{

    private static final String TAG = LogTags.forClass(DatabaseCleaner.class);

    private SdkRegistry databaseRegistry;

    private Context context;

    public DatabaseCleaner(Context context)
    {
        this.context = context;
        databaseRegistry = SdkRegistry.getInstance();

    }

    private void deleteDatabases(SdkRegistry.SdkType component)
    {
        ComponentInfo descriptor = databaseRegistry.getDescriptor(component);
        if (descriptor != null)
        {
            // A null descriptor skips the type. A failure on one database is swallowed, so the
            // remaining names are still tried.
            for (String dbName : descriptor.getDatabaseNames())
            {
                try
                {
                    File dbFile = context.getDatabasePath(dbName);
                    if (dbFile.exists())
                    {
                        context.deleteDatabase(dbName);
                    }
                }
                catch (Throwable t1)
                {
                    //ignore
                }
            }
        }

    }

    public void deleteAllDatabases()
    {
        for (SdkRegistry.SdkType component : databaseRegistry.getSdkTypes())
        {
            deleteDatabases(component);
        }
    }

}
