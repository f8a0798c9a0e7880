/*
 * Each part of the page set-up starts with its own defaults, so a new configuration can be used at
 * once. The getters return the stored objects themselves, so callers edit margins and footer in
 * place.
 */
package Beans.Generator;

import Beans.Generator.Layout.Footer;
import Beans.Generator.Layout.Margins;

/**
 * Page set-up of a report: margins, footer and orientation (portrait unless horizontal).
 */
public class PageConfiguration
{
	private Margins margins = new Margins();
	private Footer footer = new Footer();
	private boolean horizontalOrientation = false;

	public Margins getMargins()
	{
		return margins;
	}

	/**
	 * The given object is stored as is, null included, with no copy.
	 */
	public void setMargins(Margins margins)
	{
		this.margins = margins;
	}

	public Footer getFooter()
	{
		return footer;
	}

	public void setFooter(Footer footer)
	{
		this.footer = footer;
	}

	public boolean isHorizontalOrientation()
	{
		return horizontalOrientation;
	}

	public void setHorizontalOrientation(boolean horizontalOrientation)
	{
		this.horizontalOrientation = horizontalOrientation;
	}
}
