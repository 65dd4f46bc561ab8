package account.so.util.view.wheel;

/**
 * Adapter interface for wheel.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets the wheel item text.
     * @param index the item index, 0 to getItemsCount() - 1
     * @return the wheel item text or null
     */
    public String getItemValue(int index);

	/**
	 * A positive value is used directly as the item width in characters. 0 or less makes WheelView
	 * scan the item texts instead.
	 */
	public abstract int getMaxTextLength();
    
}
