package com.google.android.gms.internal.mlkit_linkfirebase;

import java.util.ArrayList;

public final class LanguageListBuilder {
    private final ArrayList<String> languages = new ArrayList<>();

    public LanguageListBuilder add(String languageTag) {
        languages.add(languageTag);
        return this;
    }

    public LanguageList build() {
        // The list is copied, so later adds leave built lists unchanged.
        return new LanguageList(new ArrayList<>(languages));
    }
}
