package Base;

/** Size of a layout page in millimetres. */
public class Page
{
	private double width;
	private double height;

	public Page(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}
}
