package Base.Panels;

import Base.Circontrol;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JTextBlock;
import Base.Language;
import Base.Panels.Graphics.ThresholdPanel;

import Beans.Norm;

import Dialogs.EditorDialogs.AddNormBlockDialog;
import Dialogs.VariablesSelectionDialog;

import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import Graphs.SubsetXML;

import Main.DockableToolbar;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The template editor: the blocks of the template one under another on a white page, and the
 * properties panel of the selected block beside it. The dock toolbar's events add, remove and
 * move blocks. blockSet is the template's own block vector, so every edit goes into the template.
 */
public class EditorViewPanel extends JPanel implements ToolBarButtonListener, Runnable
{
	private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(new Color(51, 102, 204), 2);
	private static final Border BLOCK_BORDER = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(1, 1, 1, 1), BorderFactory.createLineBorder(new Color(220, 220, 220)));

	public Vector<JGenericBlock> blockSet = null;

	private boolean embedded;
	private boolean frozen = false;
	private JGenericBlock selected = null;
	private JPanel page = new JPanel();
	private JPanel properties = new JPanel(new BorderLayout());
	private MouseAdapter selector;
	private Thread mainThread = null;
	/** The norm list the previews were last drawn with */
	private Vector<Norm> shownNorms = null;

	public EditorViewPanel(boolean embedded)
	{
		this.embedded = embedded;
		setLayout(new BorderLayout());
		page.setLayout(new BoxLayout(page, BoxLayout.Y_AXIS));
		page.setBackground(Color.WHITE);
		page.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// On top of a white holder, so the page is as high as its blocks.
		JPanel holder = new JPanel(new BorderLayout());
		holder.setBackground(Color.WHITE);
		holder.add(page, BorderLayout.NORTH);
		JScrollPane pageScroll = new JScrollPane(holder);
		pageScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane propertiesScroll = new JScrollPane(properties);
		propertiesScroll.setMinimumSize(new Dimension(250, 100));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pageScroll, propertiesScroll);
		split.setResizeWeight(0.7);
		add(split, BorderLayout.CENTER);

		selector = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				select((JGenericBlock)e.getSource());
			}
		};
		relaunchMainThread();
	}

	public int getTotalBlocks()
	{
		return blockSet == null ? 0 : blockSet.size();
	}

	/**
	 * Removes the blocks from the page (the block vector is left as it is) and the selection.
	 */
	public void clear()
	{
		removeBlocks();
		clearView();
	}

	private void removeBlocks()
	{
		for (Component c : page.getComponents())
			c.removeMouseListener(selector);
		page.removeAll();
	}

	/**
	 * Drops the selection and its properties panel.
	 */
	public void clearView()
	{
		selected = null;
		properties.removeAll();
		properties.revalidate();
		properties.repaint();
	}

	/**
	 * Puts the blocks of blockSet on the page, in their order.
	 */
	public void makeLayout()
	{
		removeBlocks();
		if (blockSet == null)
			return;
		for (JGenericBlock block : blockSet)
		{
			block.setBorder(block == selected ? SELECTED_BORDER : BLOCK_BORDER);
			block.setAlignmentX(Component.LEFT_ALIGNMENT);
			block.addMouseListener(selector);
			page.add(block);
		}
		if (selected != null && !blockSet.contains(selected))
			clearView();
	}

	/**
	 * Lays the page out again and redraws it, e.g. after a change of the norms the blocks show.
	 */
	public void actualizeView()
	{
		shownNorms = Utils_2.normList;
		makeLayout();
		page.revalidate();
		page.repaint();
		revalidate();
		repaint();
	}

	/**
	 * A frozen editor allows no selection and no change to the blocks.
	 */
	public void frozenView(boolean flag)
	{
		frozen = flag;
		if (frozen)
			clearView();
	}

	/**
	 * Starts again the thread that redraws the previews when the norm list changes, unless it
	 * still runs.
	 */
	public void relaunchMainThread()
	{
		if (mainThread != null && mainThread.isAlive())
			return;
		mainThread = new Thread(this, "EditorViewPanel");
		mainThread.setDaemon(true);
		mainThread.start();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				Thread.sleep(Circontrol.getSleepTimeApp());
				if (shownNorms != Utils_2.normList)
				{
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							actualizeView();
						}
					});
				}
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("EditorViewPanel : " + e.getMessage());
		}
	}

	private void select(JGenericBlock block)
	{
		if (frozen)
			return;
		selected = block;
		properties.removeAll();
		PropertiesViewPanel panel = getPropertiesPanel(block);
		panel.drawPanel();
		properties.add(panel, BorderLayout.NORTH);
		actualizeView();
		properties.revalidate();
		properties.repaint();
	}

	private PropertiesViewPanel getPropertiesPanel(JGenericBlock block)
	{
		if (block instanceof JTextBlock)
			return new PropertiesTextPanel((JTextBlock)block);
		if (block instanceof JDateBlock)
			return new PropertiesDatePanel((JDateBlock)block);
		if (block instanceof JNormBlock)
			return new PropertiesNormPanel((JNormBlock)block);
		if (block instanceof JEventBlock)
			return new PropertiesEventPanel((JEventBlock)block);
		// Graphic blocks: the thresholds for events; for variables the font and colour, and the
		// variables drawn.
		final boolean events = block instanceof JGraphicEventBlock;
		return new PropertiesViewPanel(block) {
			public void drawPanel()
			{
				setLayout(new BorderLayout());
				if (events)
				{
					ThresholdPanel thresholds = new ThresholdPanel(this);
					thresholds.drawPanel();
					add(thresholds, BorderLayout.NORTH);
				}
				else
				{
					add(new PropertiesTextualPanel(this), BorderLayout.NORTH);
					JButton variables = new JButton(Language.get("IDS_10102"));
					variables.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							addGraphVariables((JGraphicVariableBlock)getBlock());
							actualizeParent();
						}
					});
					add(variables, BorderLayout.SOUTH);
				}
				revalidate();
			}
		};
	}

	/**
	 * Adds to the graph the variables chosen on an engine, each as a line of its own colour.
	 */
	private void addGraphVariables(JGraphicVariableBlock block)
	{
		VariablesSelectionDialog.InfoVariables chosen = new VariablesSelectionDialog(embedded).selectVariables(this, embedded ? Utils_2.getDefaultAddress() : null);
		if (chosen == null)
			return;
		Color[] colors = {Color.BLUE, Color.RED, new Color(0, 128, 0), Color.MAGENTA, Color.ORANGE, Color.CYAN};
		for (String id : chosen.getSelectedVariables().keySet())
		{
			if (block.getGraphInfo(id) != null)
				continue;
			SubsetXML.GraphInfo info = new SubsetXML().new GraphInfo();
			info.setType(SubsetXML.GraphInfo.TYPE_LINE);
			info.setWidth(1);
			info.setColor(colors[block.getGraphInfoIds().size() % colors.length]);
			block.setGraphInfo(id, info);
		}
	}

	/**
	 * The block actions of the dock toolbar; other ids are not for the editor.
	 */
	public void toolBarButtonEvent(ToolBarButtonEvent event)
	{
		if (frozen || blockSet == null)
			return;
		int index = selected == null ? -1 : blockSet.indexOf(selected);
		switch (event.getID())
		{
			case DockableToolbar.ADD_TEXT:
				JTextBlock text = new JTextBlock();
				text.setText(Language.get("IDS_00341"));
				addBlocks(index, text);
				break;
			case DockableToolbar.ADD_DATE:
				addBlocks(index, new JDateBlock());
				break;
			case DockableToolbar.ADD_NORM:
				if (Utils_2.isNormListEmpty())
				{
					JOptionPane.showMessageDialog(this, "No existen normas cargadas.");
					return;
				}
				AddNormBlockDialog dialog = new AddNormBlockDialog(true);
				dialog.setVisible(true);
				Vector<JNormBlock> norms = dialog.isCancelled() ? null : dialog.getBlockNorms();
				dialog.dispose();
				if (norms != null)
					addBlocks(index, norms.toArray(new JGenericBlock[norms.size()]));
				break;
			case DockableToolbar.ADD_EVENT:
				JEventBlock eventBlock = new JEventBlock();
				// Embedded, the events are those of the engine the program talks to.
				if (embedded)
					eventBlock.getDeviceEventInfo().setUrl(Utils_2.getDefaultAddress());
				addBlocks(index, eventBlock);
				break;
			case DockableToolbar.ADD_GRAPHIC_EVENT:
				addBlocks(index, new JGraphicEventBlock());
				break;
			case DockableToolbar.ADD_GRAPHIC_VARIABLE:
				addBlocks(index, new JGraphicVariableBlock());
				break;
			case DockableToolbar.REMOVE_BLOCK:
				if (index >= 0 && JOptionPane.showConfirmDialog(this, Language.get("IDS_15031"), Language.get("IDS_00380"),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					blockSet.remove(index);
					clearView();
					actualizeView();
				}
				break;
			case DockableToolbar.MOVE_UP:
			case DockableToolbar.MOVE_DOWN:
				int target = index + (event.getID() == DockableToolbar.MOVE_UP ? -1 : 1);
				if (index >= 0 && target >= 0 && target < blockSet.size())
				{
					blockSet.set(index, blockSet.get(target));
					blockSet.set(target, selected);
					actualizeView();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Inserts the blocks after the selected one (at the end without a selection) and selects the
	 * last one inserted.
	 */
	private void addBlocks(int index, JGenericBlock... blocks)
	{
		int at = index < 0 ? blockSet.size() : index + 1;
		for (JGenericBlock block : blocks)
			blockSet.add(at++, block);
		select(blocks[blocks.length - 1]);
	}
}
