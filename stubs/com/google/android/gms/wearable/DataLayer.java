// Stand-in for the Wearable data layer that Play services runs on each device. One data layer per
// process: the phone's and the watch's code both live in it, so what one side sends the other
// receives. Nodes come from the system properties "wear.local.node" and "wear.peer.nodes"
// ("id:display name", peers comma-separated); the peers advertise the capability "mobile_app".
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class DataLayer implements DataApi, MessageApi, NodeApi, CapabilityApi {
    static final DataLayer INSTANCE = new DataLayer();
    private static final Status TARGET_NODE_NOT_CONNECTED = new Status(4000);

    final List<WearableListenerService> services = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<DataListener, Uri[]> dataListeners = Collections.synchronizedMap(new HashMap<DataListener, Uri[]>());
    private final Map<CapabilityListener, String> capabilityListeners = Collections.synchronizedMap(new HashMap<CapabilityListener, String>());
    private final Map<String, byte[]> items = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private int requestId;
    private final Map<Object, Boolean> processes = new java.util.WeakHashMap<>();
    private Object process;

    /**
     * Each Application instance is a process of its own (a test starts a new one): when a new one
     * appears, the data layer of the earlier one is dropped. An earlier process has ended: what it
     * still sends (a timer or task left running) goes nowhere.
     *
     * @return whether the context belongs to the current process
     */
    synchronized boolean join(Context context) {
        Object application = context.getApplicationContext();
        if (processes.put(application, Boolean.TRUE) == null) {
            process = application;
            services.clear();
            messageListeners.clear();
            dataListeners.clear();
            capabilityListeners.clear();
            // Unlike Play services, where data items outlive the app's process, every stored item
            // and every registration is dropped here when a new Application appears.
            items.clear();
        }
        return application == process;
    }

    private boolean join(GoogleApiClient client) {
        return join(client.getContext());
    }

    private static final class SimpleNode implements Node {
        private final String id;
        private final String name;

        SimpleNode(String spec) {
            int colon = spec.indexOf(':');
            id = colon < 0 ? spec.trim() : spec.substring(0, colon).trim();
            name = colon < 0 ? id : spec.substring(colon + 1).trim();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean isNearby() {
            // Always true here; Play services reports whether the node is connected directly.
            return true;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Node && ((Node) o).getId().equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    static Node localNode() {
        return new SimpleNode(System.getProperty("wear.local.node", "local-node:This device"));
    }

    static List<Node> peerNodes() {
        List<Node> nodes = new ArrayList<>();
        for (String spec : System.getProperty("wear.peer.nodes", "peer-node:Peer device").split(","))
            if (!spec.trim().isEmpty())
                nodes.add(new SimpleNode(spec));
        return nodes;
    }

    private static boolean isKnown(String nodeId) {
        if (localNode().getId().equals(nodeId))
            return true;
        for (Node node : peerNodes())
            if (node.getId().equals(nodeId))
                return true;
        return false;
    }

    private void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // --- NodeApi ---

    @Override
    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        join(client);
        final Node node = localNode();
        return new PendingResult<GetLocalNodeResult>(new GetLocalNodeResult() {
            @Override
            public Node getNode() {
                return node;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        join(client);
        final List<Node> nodes = peerNodes();
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    // --- CapabilityApi ---

    private static CapabilityInfo capability(final String name) {
        // The nodeFilter argument is ignored and only mobile_app has nodes, the peers; in Play
        // services each node declares its own capabilities and the filter picks all or only
        // reachable ones.
        final Set<Node> nodes = "mobile_app".equals(name) ? new LinkedHashSet<>(peerNodes()) : new HashSet<Node>();
        return new CapabilityInfo() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public Set<Node> getNodes() {
                return nodes;
            }
        };
    }

    @Override
    public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String name, int nodeFilter) {
        join(client);
        final CapabilityInfo info = capability(name);
        return new PendingResult<GetCapabilityResult>(new GetCapabilityResult() {
            @Override
            public CapabilityInfo getCapability() {
                return info;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    @Override
    public void addCapabilityListener(GoogleApiClient client, CapabilityListener listener, String capability) {
        if (!join(client))
            return;
        // Stored but never called, as capabilities here never change; Play services calls these
        // listeners when a capability's nodes change.
        capabilityListeners.put(listener, capability);
    }

    @Override
    public void removeCapabilityListener(GoogleApiClient client, CapabilityListener listener, String capability) {
        join(client);
        capabilityListeners.remove(listener);
    }

    // --- MessageApi ---

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
        // Delivery does not depend on which known node is addressed: every listener and service in
        // this process receives the message, the sender's own side included, whereas Play services
        // delivers only on the target node.
        final boolean known = join(client) && nodeId != null && isKnown(nodeId);
        final int id = ++requestId;
        if (known) {
            final String source = localNode().getId();
            final MessageEvent event = new MessageEvent() {
                @Override
                public String getPath() {
                    return path;
                }

                @Override
                public byte[] getData() {
                    return data;
                }

                @Override
                public String getSourceNodeId() {
                    return source;
                }
            };
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (MessageListener listener : messageListeners)
                        listener.onMessageReceived(event);
                    for (WearableListenerService service : services)
                        service.onMessageReceived(event);
                }
            });
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public int getRequestId() {
                return known ? id : -1;
            }

            @Override
            public Status getStatus() {
                return known ? Status.SUCCESS : TARGET_NODE_NOT_CONNECTED;
            }
        });
    }

    @Override
    public void addListener(GoogleApiClient client, MessageListener listener) {
        if (!join(client))
            return;
        messageListeners.add(listener);
    }

    @Override
    public void removeListener(GoogleApiClient client, MessageListener listener) {
        join(client);
        messageListeners.remove(listener);
    }

    // --- DataApi ---

    private static DataItem item(final Uri uri, final byte[] data) {
        return new DataItem() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
    }

    private static PendingResult<DataApi.DataItemResult> itemResult(final DataItem item) {
        return new PendingResult<DataApi.DataItemResult>(new DataApi.DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    @Override
    public void addListener(GoogleApiClient client, DataListener listener) {
        if (!join(client))
            return;
        dataListeners.put(listener, new Uri[0]);
    }

    @Override
    public void addListener(GoogleApiClient client, DataListener listener, Uri uri, int filterType) {
        if (!join(client))
            return;
        dataListeners.put(listener, new Uri[]{local(uri), filterType == FILTER_PREFIX ? local(uri) : null});
    }

    @Override
    public void removeListener(GoogleApiClient client, DataListener listener) {
        join(client);
        dataListeners.remove(listener);
    }

    /**
     * Every node of this data layer lives in this process, so an item of any known node is the
     * one the local node holds.
     */
    private static Uri local(Uri uri) {
        return uri.getAuthority() != null && isKnown(uri.getAuthority())
                ? uri.buildUpon().authority(localNode().getId()).build() : uri;
    }

    @Override
    public PendingResult<DataApi.DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        join(client);
        uri = local(uri);
        byte[] data = items.get(uri.toString());
        return itemResult(data == null ? null : item(uri, data));
    }

    @Override
    public PendingResult<DataApi.DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!join(client))
            return itemResult(null);
        final Uri uri = new Uri.Builder().scheme("wear").authority(localNode().getId()).path(request.path).build();
        items.put(uri.toString(), request.data);
        final DataItem item = item(uri, request.data);
        final DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return TYPE_CHANGED;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        // Every put raises a change event, even when the bytes are unchanged; Play services raises
        // onDataChanged only when the item's data actually changes.
        onMain(new Runnable() {
            @Override
            public void run() {
                List<DataEvent> events = Collections.singletonList(event);
                for (Map.Entry<DataListener, Uri[]> entry : new ArrayList<>(dataListeners.entrySet())) {
                    Uri[] filter = entry.getValue();
                    boolean matches = filter.length == 0
                            || (filter[1] == null ? uri.equals(filter[0]) : uri.toString().startsWith(filter[0].toString()));
                    if (matches)
                        entry.getKey().onDataChanged(new DataEventBuffer(events));
                }
                for (WearableListenerService service : services)
                    service.onDataChanged(new DataEventBuffer(events));
            }
        });
        return itemResult(item);
    }
}
