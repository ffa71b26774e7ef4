package com.eldevik.tiledv1;

import com.google.android.gms.wearable.n;

import java.util.Set;

public class NodeIds {
    public static String getNodeId(Set<n> nodes) {
        return getNodeIdFiltered(nodes, false);
    }

    // Returns the id of the last matching node; without "all" only nodes for which zy() holds count.
    public static String getNodeIdFiltered(Set<n> nodes, boolean all) {
        String addresseeString = null;
        for(n node:nodes)
            if (all || node.zy())
                addresseeString = node.getId();
        return addresseeString;
    }
}
