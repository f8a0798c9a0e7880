package Base.Panels;

import Base.JBlocks.JGenericBlock;

import Utils.Utils_2;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * Base of the panels that edit the properties of a template block. The subclass builds its
 * controls in its constructor; the host calls drawPanel() to lay them out. Every change is written
 * straight into the block, then actualizeParent() redraws it in the editor.
 */
public abstract class PropertiesViewPanel extends JPanel
{
	protected JGenericBlock block;

	/** Embedded in the monitoring client: events are linked to the client's own engine. */
	protected boolean embbeded = Utils_2.embedded;

	public PropertiesViewPanel(JGenericBlock block)
	{
		this.block = block;
	}

	public JGenericBlock getBlock()
	{
		return block;
	}

	/**
	 * Lays out the controls built by the constructor.
	 */
	public abstract void drawPanel();

	/**
	 * Redraws the block and lays out again the editor holding it, since its height may change.
	 */
	public void actualizeParent()
	{
		if (block == null)
			return;
		block.revalidate();
		block.repaint();
		Container parent = block.getParent();
		if (parent != null)
		{
			parent.validate();
			parent.repaint();
		}
	}
}
