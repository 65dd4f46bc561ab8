package account.so.util.net;

/**
 * Marker type; doRequest only hands it on to the request that follows a redirect.
 */
public interface Callback {
}
