package com.solsatra.common.storage;

import android.os.Environment;

/**
 * Stand-in for the maker's storage library: the state of the device's storage, read from the host
 * (android.os.Environment).
 */
public final class StorageState
{
    /** Whether the storage is mounted read-only, so nothing may be written. */
    public static boolean isReadOnly()
    {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }
}
