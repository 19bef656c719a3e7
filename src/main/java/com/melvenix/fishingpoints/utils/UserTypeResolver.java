package com.melvenix.fishingpoints.utils;

/** The user type named in analytics and push topics, from the plans the user holds. */
public final class UserTypeResolver {

    private UserTypeResolver() {
    }

    public static String getUserType(boolean premium, boolean adFree) {
        return resolve(premium, adFree, false, false);
    }

    /** The plans: the app purchase, the ad-free purchase, monthly and yearly premium. */
    public static String resolve(boolean app, boolean adFree, boolean monthly, boolean yearly) {
        if (yearly)
            return "premium yearly";
        if (monthly)
            return "premium monthly";
        if (app)
            return "premium";
        if (adFree)
            return "ad free";
        return "free";
    }
}
