package com.google.android.gms.internal.mlkit_linkfirebase;

import java.util.Collections;
import java.util.List;

/** The device's languages as BCP-47 tags, in its order of preference. */
public final class LanguageList {
    public final List<String> languages;

    LanguageList(List<String> languages) {
        // A read-only view, so the list passed in must not change afterwards.
        this.languages = Collections.unmodifiableList(languages);
    }
}
