package Main.QualityView;

import Base.AbstractSetupView;

/**
 * Setup of the quality (report editor) view. The view is only opened from the configurator, where
 * it is embedded and talks to that configurator's engine; the full (not restricted) editor is
 * offered.
 */
public class QualitySetupView extends AbstractSetupView
{
	private boolean embedded = true;
	private boolean restricted = false;

	public QualitySetupView()
	{
		super();
	}

	public boolean isEmbedded()
	{
		return embedded;
	}

	public boolean isRestricted()
	{
		return restricted;
	}
}
