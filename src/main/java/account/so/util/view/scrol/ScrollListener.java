package account.so.util.view.scrol;

/**
 * Interface for scrolling listeners.
 */
public interface ScrollListener {
}
