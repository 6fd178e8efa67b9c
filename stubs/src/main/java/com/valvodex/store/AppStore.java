package com.valvodex.store;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: the user owns no
 * product. Only tests add to ownedProductIds.
 */
public class AppStore {
    static final Set<String> ownedProductIds = new HashSet<String>();

    public static Set<String> getOwnedProductIds() {
        return new HashSet<String>(ownedProductIds);
    }
}
