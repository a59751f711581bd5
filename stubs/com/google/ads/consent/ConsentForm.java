// Stand-in for the Consent SDK (not available here). See README.
package com.google.ads.consent;

/** A consent form; the stand-in never builds one, since the consent service cannot be reached. */
public class ConsentForm {
    private ConsentForm() {
    }
}
