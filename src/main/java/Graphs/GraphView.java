package Graphs;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;

import Requests.GraphLayoutSAX;

import Tables.TableView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Graph of the chosen variables over a period, polled from the engine like TableView and drawn by
 * a Graph. The properties change the title, a zone's colours and each subset's representation; a
 * new answer from the toolbar keeps those changes.
 */
public class GraphView extends AbstractView implements Runnable, JDefinedToolButtonListener, ActionListener, Printable {

	protected String request = "/services/devices/graph.xml";
	protected Graph graph = null;
	/**
	 * The graph shown, with the user's changes; Graph is built from a copy of it.
	 */
	protected GraphXML graphXML = null;
	protected JPanel view = new JPanel();
	protected Thread graphThread = null;
	protected TableView.LayoutThread<GraphLayoutSAX> graphLayoutThread = null;
	protected ToolBar toolbar = null;
	protected JDefinedToolBar graphToolbar = null;

	public GraphView(GraphSetupView graphSetupView) {
		setupView = graphSetupView;
		view.setOpaque(false);
		setBorder(null);
		setViewportView(view);
		TableView.showEmptyView(view, new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>(), setupView.getBackgroundEmptyImage()));
		graphLayoutThread = new TableView.LayoutThread<GraphLayoutSAX>("GraphLayoutThread", new GraphLayoutSAX());
		graphThread = new Thread(this, "GraphThread");
		graphThread.start();
	}

	private void launchGraphLayoutThread() {
		if ((graphLayoutThread == null) || (setupView.getUrl() == null) || (setupView.getUrl().length() == 0) || !enabled
				|| (graphLayoutThread.getState() != Thread.State.NEW))
			return;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		graphLayoutThread.setURL(setupView.getUrl());
		graphLayoutThread.setRequest(request);
		graphLayoutThread.setParameters(TableView.getRequestParameters(setupView));
		graphLayoutThread.start();
	}

	/**
	 * Once the request ends: 401 and 404 show their message, a parsed graph is drawn and any other
	 * failure keeps what is shown. A graph without background takes the user's graph colours; a new
	 * answer for a graph already shown keeps the user's representation (getGraphInfoNew).
	 */
	private synchronized void processGraphLayoutThread() {
		if ((graphLayoutThread == null) || !enabled || (graphLayoutThread.getState() != Thread.State.TERMINATED))
			return;
		final int code = graphLayoutThread.getResponseCode();
		final GraphXML received = graphLayoutThread.getParsed() == null ? null : graphLayoutThread.getParsed().getGraph();
		graphLayoutThread = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				if ((code == 401) || (code == 404) || ((received == null) && (graph == null))) {
					showMessage(Language.get(code == 401 ? "IDS_10141" : "IDS_10186"));
					return;
				}
				if (received == null)
					return;
				if (received.getGraphInfo().getBackground() == null) {
					received.setDefaultBackground(new GBackground(Circontrol.getGraphDefaultBGColor()));
					received.setDefaultForeground(Circontrol.getGraphDefaultTextColor());
				}
				if (graphXML != null)
					received.addGraphXML(graphXML.getGraphInfoNew());
				graphXML = received;

				JPanel newView = new JPanel(new BorderLayout());
				newView.setOpaque(false);
				newView.setPreferredSize(new Dimension(0, 0));
				graph = new Graph();
				newView.add(graph, BorderLayout.CENTER);
				rebuild();
				TableView.freezeEmptyView(view);
				setViewportView(newView);
				view = newView;
				toolbar = graphXML.getToolbar();
				graphToolbar = TableView.createToolbar(view, graphToolbar, toolbar, GraphView.this);
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * Draws the graph again from a copy of graphXML, with its zoom popup.
	 */
	protected void rebuild() {
		graph.reset();
		graph.build(new GraphXML(graphXML));
		graph.createPopup();
		graph.resetFrameBuffer();
		graph.doLayout();
		graph.repaint();
	}

	private void showMessage(String text) {
		TableView.freezeEmptyView(view);
		view = TableView.showEmptyView(new JPanel(), new EmptySetupView(text, new ImageIcon(getClass().getResource("/resources/cancel.gif")), setupView.getBackgroundEmptyImage()));
		setViewportView(view);
		graph = null;
		graphXML = null;
		revalidate();
	}

	/**
	 * A toolbar button (or one of its options) replaces the tags it carries, a "go to" button
	 * (type 1) asks the dates first; then the graph is asked again.
	 */
	public void definedToolButtonEvent(JDefinedToolButtonEvent e) {
		if (TableView.setToolButtonTags(this, setupView, toolbar, e))
			reload();
	}

	protected synchronized void reload() {
		if ((graphLayoutThread != null) && (graphLayoutThread.getState() != Thread.State.NEW))
			graphLayoutThread.interrupt();
		graphLayoutThread = new TableView.LayoutThread<GraphLayoutSAX>("GraphLayoutThread", new GraphLayoutSAX());
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	private void waitAndSleep() throws InterruptedException {
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled)
			Thread.sleep(Circontrol.getSleepTimeApp());
	}

	public void run() {
		try {
			while (true) {
				waitAndSleep();
				launchGraphLayoutThread();
				processGraphLayoutThread();
			}
		} catch (InterruptedException e) {
			System.out.println("GraphView : " + e.getMessage());
		}
	}

	public boolean hasProperties() {
		return graph != null;
	}

	/**
	 * A menu of what can be changed: the title, each zone's colours and each subset's
	 * representation.
	 */
	public boolean launchProperties() {
		if (graph == null)
			return false;
		JPopupMenu menu = new JPopupMenu();
		if ((graphXML.getTitle() != null) && (graphXML.getTitle().getBackground() != null))
			addItem(menu, Language.get("IDS_10230"), "GRAPH");
		for (int z = 0; z < graphXML.getZones().size(); z++) {
			addItem(menu, Language.get("IDS_10227") + " " + (z + 1), "ZONE." + z);
			for (AxisXML axis : graphXML.getZones().get(z).getAxis())
				for (SubsetXML subset : axis.getSubsets())
					addItem(menu, subset.title != null ? Circontrol.getTextToExport(subset.title) : subset.id, "SUBSET." + z + "." + axis.getSubsets().indexOf(subset) + "." + graphXML.getZones().get(z).getAxis().indexOf(axis));
		}
		menu.show(this, getWidth() / 3, getHeight() / 3);
		return true;
	}

	private void addItem(JPopupMenu menu, String text, String command) {
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(command);
		item.addActionListener(this);
		menu.add(item);
	}

	/**
	 * Opens the dialog of the chosen part; the graph is drawn again after it closes.
	 */
	public void actionPerformed(ActionEvent e) {
		Frame frame = Circontrol.getParentFrame(this);
		String[] command = e.getActionCommand().split("\\.");
		if (command[0].equals("GRAPH")) {
			GGraphDialog dialog = new GGraphDialog(frame, graphXML);
			showDialog(dialog);
		} else if (command[0].equals("ZONE")) {
			ZoneXML zoneXML = graphXML.getZones().get(Integer.parseInt(command[1]));
			GAxis.GraphInfo axisInfo = graph.zones.get(Integer.parseInt(command[1])).getAxis().firstElement().graphInfo;
			Color background = zoneXML.background.getColor();
			Color foreground = axisInfo.baseLineColor;
			GZoneDialog dialog = new GZoneDialog(frame, zoneXML.background, axisInfo);
			showDialog(dialog);
			// Only what the dialog changed is spread over the zone's axes and legends.
			if (!Objects.equals(zoneXML.background.getColor(), background))
				zoneXML.setDefaultBackground(zoneXML.background);
			if (!Objects.equals(axisInfo.baseLineColor, foreground))
				zoneXML.setDefaultForeground(axisInfo.baseLineColor);
		} else if (command[0].equals("SUBSET")) {
			AxisXML axis = graphXML.getZones().get(Integer.parseInt(command[1])).getAxis().get(Integer.parseInt(command[3]));
			GGraphSetupControl.RZone zone = new GGraphSetupControl.RZone(axis.getSubsets().get(Integer.parseInt(command[2])));
			GRepresentationDialog dialog = new GRepresentationDialog(frame, zone);
			showDialog(dialog);
		}
		rebuild();
	}

	private void showDialog(javax.swing.JDialog dialog) {
		dialog.pack();
		dialog.setSize(dialog.getPreferredSize());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	public boolean hasPrint() {
		return graph != null;
	}

	public boolean launchPrint() {
		if (graph == null)
			return false;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		if (!job.printDialog())
			return false;
		try {
			job.print();
			return true;
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * One page: the graph as shown, scaled into the printable area.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if ((pageIndex > 0) || (graph == null) || (graph.getWidth() == 0) || (graph.getHeight() == 0))
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) graphics;
		double scale = Math.min(pageFormat.getImageableWidth() / graph.getWidth(), pageFormat.getImageableHeight() / graph.getHeight());
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.scale(scale, scale);
		graph.setPrinting(true);
		graph.resetFrameBuffer();
		graph.paint(g2);
		graph.setPrinting(false);
		graph.resetFrameBuffer();
		return PAGE_EXISTS;
	}

	public boolean hasExport() {
		return graph != null;
	}

	/**
	 * Asks for the file and its type (PNG image, TXT or CSV text) and writes it.
	 */
	public boolean launchExport() {
		File file = graph == null ? null : TableView.chooseExportFile(this, "png");
		if (file == null)
			return false;
		if (export(file, file.getName().substring(file.getName().lastIndexOf('.')).toLowerCase()))
			return true;
		JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Writes the graph shown: ".png" as an image of its size, ".txt" with its title, any other
	 * suffix as the ';' separated values of each subset.
	 */
	protected boolean export(File file, String suffix) {
		if (!suffix.equals(".png"))
			return TableView.write(file, null, suffix.equals(".txt") ? graph.exportToTxt() : graph.exportToCsv());
		BufferedImage image = new BufferedImage(Math.max(1, graph.getWidth()), Math.max(1, graph.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, image.getWidth(), image.getHeight());
		graph.resetFrameBuffer();
		graph.paint(g2);
		g2.dispose();
		return TableView.write(file, image, null);
	}

	public void enableView(boolean enable) {
		if (enabled == enable)
			return;
		enabled = enable;
		if (graphToolbar != null)
			graphToolbar.setEnabled(enable);
	}

	/**
	 * Stops the polling thread and the request; with wait, until both have ended.
	 */
	public void frozenView(boolean wait) {
		TableView.freezeEmptyView(view);
		if (graph != null)
			graph.reset();
		TableView.stopThreads(graphThread, graphLayoutThread, wait);
	}

	public boolean reloadStrings() {
		reload();
		return true;
	}

	/**
	 * The variables drawn, each with the value of its own tag, so a table can take them.
	 */
	public Hashtable<String, String> getSelectedVariables() {
		return TableView.getVariables(setupView);
	}

	public Vector<DeviceInfo> getSelectedDevices() {
		return null;
	}

	public String getTitle() {
		String title = graph == null ? null : graph.getTitle();
		if (title == null)
			return Language.get("IDS_10047");
		return Circontrol.getTextToExport(Language.get("IDS_10047") + " - " + title);
	}
}
