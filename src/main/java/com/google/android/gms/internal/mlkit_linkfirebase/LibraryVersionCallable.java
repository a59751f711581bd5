/*
 * Callable that, when run, looks up and returns the version string that LibraryVersion holds for
 * the given library name.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.android.gms.common.internal.LibraryVersion;

import java.util.concurrent.Callable;

public final class LibraryVersionCallable implements Callable {
    public final String libraryName;

    public LibraryVersionCallable(String libraryName) {
        this.libraryName = libraryName;
    }

    @Override
    public final Object call() {
        return LibraryVersion.getInstance().getVersion(libraryName);
    }
}
