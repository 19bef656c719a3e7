package core;

import com.melvenix.fishingpoints.utils.SkuUtils;

/** Whether two store product ids name the same product (see SkuUtils). */
public final class SkuComparator {

    private SkuComparator() {
    }

    public static final class Matcher {
        private Matcher() {
        }

        public static boolean matches(String first, String second) {
            return SkuUtils.Companion.isSameSku(first, second);
        }
    }
}
