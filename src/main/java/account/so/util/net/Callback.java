package account.so.util.net;

/**
 * Marker type; doRequest only checks whether it is null.
 */
public interface Callback {
}
