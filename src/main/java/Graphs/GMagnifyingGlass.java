package Graphs;

import Base.Language;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The window of the magnifying glass: it shows the part of a zone under the lens, enlarged, in a
 * GMagnifyingGlassPanel. It gives the focus back to its graph, whose keys resize the lens.
 */
public class GMagnifyingGlass extends JDialog
{
	private GMagnifyingGlassPanel panel = new GMagnifyingGlassPanel();
	private Graph parent = null;

	public GMagnifyingGlass()
	{
		super();
		setTitle(Language.get("IDS_10086"));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent e)
			{
				if (parent != null)
					parent.requestFocus();
			}
		});
	}

	/** The graph the lens belongs to. */
	public void setParent(Graph parent)
	{
		this.parent = parent;
	}

	public void setZone(GZone zone)
	{
		panel.setZone(zone);
	}

	public void setZoom(Graph.MagnifyingState magnifyingState)
	{
		panel.setZoom(magnifyingState);
	}
}
