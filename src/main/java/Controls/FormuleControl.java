/*
 * Holds number-formatting settings: digits before and after the point, left and right padding, the
 * base and a thousands-separator flag.
 */
package Controls;

public class FormuleControl extends Control {

    /**
     * Integers, decimals and both paddings all start at Integer.MIN_VALUE until set. The base
     * starts at 10 and the separator starts off.
     */
    protected int integers = Integer.MIN_VALUE;

    protected int decimals = Integer.MIN_VALUE;

    protected int leftPadding = Integer.MIN_VALUE;

    protected int rightPadding = Integer.MIN_VALUE;

    protected int base = 10;

    protected boolean thousandSeparator = false;

    public FormuleControl() {
        super();
    }

    public void setIntegers(int integers) { this.integers = integers; }

    public int getIntegers() { return integers; }

    public void setDecimals(int decimals) { this.decimals = decimals; }

    public int getDecimals() { return decimals; }

    public void setLeftPadding(int leftPadding) { this.leftPadding = leftPadding; }

    public int getLeftPadding() { return leftPadding; }

    public void setRightPadding(int rightPadding) { this.rightPadding = rightPadding; }

    public int getRightPadding() { return rightPadding; }

    public void setBase(int base) { this.base = base; }

    public int getBase() { return base; }

    public void setThousandSeparator(boolean state) { thousandSeparator = state; }

    public boolean getThousandSeparator() { return thousandSeparator; }

}
