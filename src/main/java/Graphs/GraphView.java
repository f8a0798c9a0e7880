package Graphs;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;
import Base.XCLayout;

import Dialogs.GoToDlg;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;

import Requests.GraphLayoutSAX;
import Requests.PSThread;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.SAXParser;

/**
 * Graph of the chosen variables over a period. A polling thread asks the engine for the graph
 * (the setup tags as "?tag=value"), parses it with GraphLayoutSAX and draws it with a Graph, whose
 * own popup zooms, pans, shows tooltips and the magnifying glass. The properties change the title,
 * the colours of a zone and the representation of each subset; a new answer from the toolbar keeps
 * those changes.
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
	protected GraphLayoutThread graphLayoutThread = null;
	protected ToolBar toolbar = null;
	protected JDefinedToolBar graphToolbar = null;

	public GraphView(GraphSetupView graphSetupView) {
		setupView = graphSetupView;
		view.setOpaque(false);
		setBorder(null);
		setViewportView(view);
		view.setLayout(new XCLayout(true));
		((XCLayout) view.getLayout()).addSize(100);
		view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>(), setupView.getBackgroundEmptyImage())));
		graphLayoutThread = new GraphLayoutThread("GraphLayoutThread");
		graphThread = new Thread(this, "GraphThread");
		graphThread.start();
	}

	/**
	 * Fetches and parses one graph; the result is kept only after a complete parse.
	 */
	protected class GraphLayoutThread extends PSThread {
		private GraphXML result = null;

		public GraphLayoutThread(String name) {
			super(name);
		}

		public synchronized GraphXML getGraph() {
			return result;
		}

		public void run() {
			if (!getURLConnection(0))
				return;
			InputStream is = null;
			if (tryToConnect() == HttpURLConnection.HTTP_OK) {
				is = getInputStream();
				if (is != null) {
					try {
						GraphLayoutSAX sax = new GraphLayoutSAX();
						SAXParser parser = Circontrol.factory.newSAXParser();
						parser.parse(is, sax);
						synchronized (this) {
							result = sax.getGraph();
						}
					} catch (Exception e) {
						System.out.println("GraphLayoutThread : " + e.getMessage());
					}
				}
			}
			closeAll(is);
		}
	}

	private void launchGraphLayoutThread() {
		if ((graphLayoutThread == null) || (setupView.getUrl() == null) || (setupView.getUrl().length() == 0) || !enabled
				|| (graphLayoutThread.getState() != Thread.State.NEW))
			return;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		String parameters = setupView.getParameters();
		for (int i = 0; i < setupView.getNumberOfParams(); i++)
			parameters += "?" + setupView.getTag(i) + "=" + setupView.getValue(i);
		graphLayoutThread.setURL(setupView.getUrl());
		graphLayoutThread.setRequest(request);
		graphLayoutThread.setParameters(parameters);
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
		int code = graphLayoutThread.getResponseCode();
		GraphXML received = graphLayoutThread.getGraph();
		graphLayoutThread = null;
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
		if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
			((EmptyView) view.getComponent(0)).frozenView(false);
		setViewportView(newView);
		view = newView;
		createToolbar(graphXML.getToolbar());
		revalidate();
		repaint();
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
		if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
			((EmptyView) view.getComponent(0)).frozenView(false);
		JPanel newView = new JPanel(new XCLayout(true));
		((XCLayout) newView.getLayout()).addSize(100);
		newView.add(new EmptyView(new EmptySetupView(text, new ImageIcon(getClass().getResource("/resources/cancel.gif")), setupView.getBackgroundEmptyImage())));
		setViewportView(newView);
		view = newView;
		graph = null;
		graphXML = null;
		revalidate();
	}

	private void createToolbar(ToolBar newToolbar) {
		if (graphToolbar != null)
			view.remove(graphToolbar);
		graphToolbar = null;
		toolbar = newToolbar;
		if ((toolbar == null) || (toolbar.getNumberOfButtons() == 0))
			return;
		graphToolbar = new JDefinedToolBar();
		graphToolbar.addDefinedToolButtonListener(this);
		for (ToolBar.Button button : toolbar.getButtons()) {
			graphToolbar.addButton(button.getImage(), button.getText(), button.getEnabled(), button.getType());
			for (ToolBar.Button.Option option : button.getOptions())
				graphToolbar.addOption(option.getText(), option.getEnabled(), option.getChecked(), option.getType());
			graphToolbar.addPopup(button.getText());
		}
		view.add(graphToolbar, BorderLayout.SOUTH);
	}

	/**
	 * A toolbar button (or one of its options) replaces the tags it carries, a "go to" button
	 * (type 1) asks the dates first; then the graph is asked again.
	 */
	public void definedToolButtonEvent(JDefinedToolButtonEvent e) {
		int code = e.getID() - 1999;
		ToolBar.Button button = toolbar.getButton(code / 1000 - 1);
		Vector<String> tags = new Vector<String>();
		Vector<String> values = new Vector<String>();
		if (code % 1000 != 0) {
			ToolBar.Button.Option option = button.getOption(code % 1000 - 1);
			tags.addAll(option.getTags());
			values.addAll(option.getValues());
		}
		tags.addAll(button.getTags());
		values.addAll(button.getValues());
		if ((code % 1000 == 0) && (button.getType() == 1)) {
			GoToDlg dialog = new GoToDlg(Circontrol.getParentFrame(this), button.getValue("begin"), button.getValue("end"));
			dialog.setMaxDays(366L);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setSize(new Dimension(400, 300));
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			if (!dialog.okSelected)
				return;
			tags.add("begin");
			values.add(dialog.getDateFrom());
			tags.add("end");
			values.add(dialog.getDateTo());
		}
		setupView.addTagsValues(tags, values, true);
		reload();
	}

	protected synchronized void reload() {
		if ((graphLayoutThread != null) && (graphLayoutThread.getState() != Thread.State.NEW))
			graphLayoutThread.interrupt();
		graphLayoutThread = new GraphLayoutThread("GraphLayoutThread");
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
		if (graph == null)
			return false;
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(Language.get("IDS_10212"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter png = new FileNameExtensionFilter(Language.get("IDS_10139"), "png");
		fileChooser.addChoosableFileFilter(png);
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Language.get("IDS_10140"), "txt"));
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Language.get("IDS_10213"), "csv"));
		fileChooser.setFileFilter(png);
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return false;
		String suffix = "." + ((FileNameExtensionFilter) fileChooser.getFileFilter()).getExtensions()[0];
		String fileName = fileChooser.getSelectedFile().getPath();
		if (!fileName.toLowerCase().endsWith(suffix))
			fileName += suffix;
		File file = new File(fileName);
		if (file.exists() && (JOptionPane.showConfirmDialog(this, Language.get("IDS_10202"), Language.get("IDS_10212"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
			return false;
		if (!export(file, suffix)) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Writes the graph shown: ".png" as an image of its size, ".txt" with its title, any other
	 * suffix as the ';' separated values of each subset.
	 */
	protected boolean export(File file, String suffix) {
		try {
			if (suffix.equals(".png")) {
				BufferedImage image = new BufferedImage(Math.max(1, graph.getWidth()), Math.max(1, graph.getHeight()), BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = image.createGraphics();
				g2.setColor(Color.WHITE);
				g2.fillRect(0, 0, image.getWidth(), image.getHeight());
				graph.resetFrameBuffer();
				graph.paint(g2);
				g2.dispose();
				return ImageIO.write(image, "png", file);
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write((suffix.equals(".txt") ? graph.exportToTxt() : graph.exportToCsv()).getBytes("UTF-8"));
			} finally {
				fos.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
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
		if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
			((EmptyView) view.getComponent(0)).frozenView(false);
		if (graph != null)
			graph.reset();
		PSThread request = graphLayoutThread;
		if (request != null)
			request.interrupt();
		if (graphThread != null)
			graphThread.interrupt();
		if (wait) {
			try {
				if (graphThread != null)
					graphThread.join();
				if ((request != null) && (request.getState() != Thread.State.NEW))
					request.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean reloadStrings() {
		reload();
		return true;
	}

	/**
	 * The variables drawn, each with the value of its own tag, so a table can take them.
	 */
	public Hashtable<String, String> getSelectedVariables() {
		Hashtable<String, String> variables = new Hashtable<String, String>();
		for (int i = 0; i < setupView.getNumberOfTags("var"); i++) {
			String variable = setupView.getValue("var", i);
			String value = setupView.getValue(variable, 0);
			variables.put(variable, value == null ? "T" : value);
		}
		return variables;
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
