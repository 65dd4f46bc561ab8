/*
 * Mutable pie slice; value 0, empty label and color 0 until set.
 */
package account.so.util.view;

/**
 * 饼图的一块：数值、名称和颜色
 */
public final class PieSlice {
	public int		value	= 0;
	public String	label	= "";
	public int		color	= 0;
}
