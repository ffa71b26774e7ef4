package com.eldevik.tiledv1;

import com.google.android.gms.wearable.Node;

import java.util.Set;

public class NodeIds {
    public static String getNodeId(Set<Node> nodes) {
        return getNodeIdFiltered(nodes, false);
    }

    // Returns the id of the last matching node; without "all" only nodes for which zy() holds count.
    public static String getNodeIdFiltered(Set<Node> nodes, boolean all) {
        String addresseeString = null;
        for(Node node:nodes)
            if (all || node.isNearby())
                addresseeString = node.getId();
        return addresseeString;
    }
}
