// Stand-in for the AdMob SDK (not available here): ads never load. See README.
package com.google.android.gms.ads;

/** The audience settings of ad requests, kept as they are set. */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;
    public final String maxAdContentRating;

    RequestConfiguration(int child, int underAge, String rating) {
        tagForChildDirectedTreatment = child;
        tagForUnderAgeOfConsent = underAge;
        maxAdContentRating = rating;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent).setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {
        private int child = -1;
        private int underAge = -1;
        private String rating = "";

        public Builder setTagForChildDirectedTreatment(int value) {
            child = value;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int value) {
            underAge = value;
            return this;
        }

        public Builder setMaxAdContentRating(String value) {
            rating = value;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(child, underAge, rating);
        }
    }
}
