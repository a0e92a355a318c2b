package result;

/** Where a list of discover cards came from: the local cache, the network, or a failed network call. */
public enum DataSource {
    CACHE, NETWORK, NETWORK_FAILURE
}
