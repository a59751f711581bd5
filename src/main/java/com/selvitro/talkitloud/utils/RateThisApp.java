/*
 * Decides whether to show a rating prompt from a launch-count setting and from the time since two
 * dates. Both dates are set when the class loads.
 */
package com.selvitro.talkitloud.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class RateThisApp {

    public static final Date mInstallDate = new Date();
    public static final Date mAskLaterDate = new Date();

    public static Config sConfig = new Config(7, 10);

    public static boolean shouldShowRateDialog() {

        // A launch threshold of zero or less shows the prompt at once; no launch count is ever
        // compared.
        if (sConfig.mCriteriaLaunchTimes <= 0) {
            return true;
        }

        // With the default of 7 days, minDate is 604,800,000 ms. Since both dates hold the
        // class-load time, the test passes once 7 days have passed since then.
        long minDate = TimeUnit.DAYS.toMillis(sConfig.mCriteriaInstallDays);

        return ((new Date().getTime() - mInstallDate.getTime()) >= minDate
                && (new Date().getTime() - mAskLaterDate.getTime()) >= minDate
        );
    }

    public static final class Config {
        public final int mCriteriaInstallDays;
        public final int mCriteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.mCriteriaInstallDays = criteriaInstallDays;
            this.mCriteriaLaunchTimes = criteriaLaunchTimes;
        }
    }
}
