/*
 * Each of the four margins starts at 10 and is set freely, with no range check. clone gives an
 * independent copy, because every field is a primitive double.
 */
package Beans.Generator.Layout;

/**
 * Page margins in millimetres.
 */
public class Margins implements Cloneable
{
	private double top = 10;
	private double bottom = 10;
	private double left = 10;
	private double right = 10;

	public double getTop()
	{
		return top;
	}

	public void setTop(double top)
	{
		this.top = top;
	}

	public double getBottom()
	{
		return bottom;
	}

	public void setBottom(double bottom)
	{
		this.bottom = bottom;
	}

	public double getLeft()
	{
		return left;
	}

	public void setLeft(double left)
	{
		this.left = left;
	}

	public double getRight()
	{
		return right;
	}

	public void setRight(double right)
	{
		this.right = right;
	}

	@Override
	public Margins clone()
	{
		try
		{
			// super.clone copies the four doubles, so a change to the copy leaves this object
			// unchanged.
			return (Margins) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
