// Stand-in for the AdMob SDK (not available here). See README.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** The adapters' states after initialisation. */
public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
