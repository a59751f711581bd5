/*
 * Immutable value holder behind MLKitLoggingOptions: the constructor sets the three options once,
 * the getters return them, and equals and hashCode both cover all three, so two instances with the
 * same values act as the same key.
 */
package com.google.android.gms.internal.mlkit_linkfirebase;

final class AutoValue_MLKitLoggingOptions extends MLKitLoggingOptions {

    public final String libraryName;
    public final boolean enableFirelog;
    public final int firelogEventType;

    public AutoValue_MLKitLoggingOptions(String str, boolean z, int i) {

        this.libraryName = str;
        this.enableFirelog = z;
        this.firelogEventType = i;
    }

    @Override
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public final boolean isEnableFirelog() {
        return this.enableFirelog;
    }

    @Override
    public final int getFirelogEventType() {
        return this.firelogEventType;
    }

    @Override
    public final String toString() {
        return "MLKitLoggingOptions{libraryName=" + this.libraryName + ", enableFirelog=" + this.enableFirelog + ", firelogEventType=" + this.firelogEventType + "}";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof MLKitLoggingOptions) {
            MLKitLoggingOptions mLKitLoggingOptions = (MLKitLoggingOptions) obj;
            // Reads the other object through its getters, so any MLKitLoggingOptions with matching
            // values counts as equal; libraryName is dereferenced here and in hashCode, so it is
            // expected to be non-null.
            if (this.libraryName.equals(mLKitLoggingOptions.getLibraryName()) && this.enableFirelog == mLKitLoggingOptions.isEnableFirelog() && this.firelogEventType == mLKitLoggingOptions.getFirelogEventType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each field in with the multiplier 1000003, using 1231 for true and 1237 for false
        // as Boolean.hashCode does, so equal options always give equal hashes.
        return ((((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ (this.enableFirelog ? 1231 : 1237)) * 1000003) ^ this.firelogEventType;
    }
}
