package Tables;

import Base.AbstractSetupView;
import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.JDefinedToolBar;
import Base.Language;
import Base.ToolBar;
import Base.XCLayout;

import Dialogs.DialogButtons;
import Dialogs.GoToDlg;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;

import Requests.PSThread;
import Requests.TableLayoutSAX;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Table of the chosen variables over a period. A polling thread asks the engine for the table
 * (request plus the setup tags as "?tag=value"), parses it with TableLayoutSAX and shows it in a
 * Table, with the table's toolbar below. A real-time table is asked again on every cycle.
 * Subclasses only change the request (events tables).
 */
public class TableView extends AbstractView implements Runnable, JDefinedToolButtonListener, ActionListener {

	protected String request = "/services/devices/table.xml";
	protected Table table = null;
	protected JPanel view = new JPanel();
	protected Thread tableThread = null;
	protected LayoutThread<TableLayoutSAX> tableLayoutThread = null;
	protected ToolBar toolbar = null;
	protected JDefinedToolBar tableToolbar = null;
	private JDialog propertiesDialog = null;
	private JList propertiesList = null;

	public TableView(TableSetupView tableSetupView) {
		setupView = tableSetupView;
		view.setOpaque(false);
		setBorder(null);
		setViewportView(view);
		showEmptyView(view, new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>(), setupView.getBackgroundEmptyImage()));
		tableLayoutThread = new LayoutThread<TableLayoutSAX>("TableLayoutThread", new TableLayoutSAX());
		tableThread = new Thread(this, "TableThread");
		tableThread.start();
	}

	/**
	 * Fetches one table or graph and parses it with its handler, given out only after a complete
	 * parse.
	 */
	public static class LayoutThread<H extends DefaultHandler> extends PSThread {
		private final H handler;
		private H parsed = null;

		public LayoutThread(String name, H handler) {
			super(name);
			this.handler = handler;
		}

		public synchronized H getParsed() {
			return parsed;
		}

		public void run() {
			if (!getURLConnection(0))
				return;
			InputStream is = null;
			if (tryToConnect() == HttpURLConnection.HTTP_OK) {
				is = getInputStream();
				if (is != null) {
					try {
						Circontrol.factory.newSAXParser().parse(is, handler);
						synchronized (this) {
							parsed = handler;
						}
					} catch (Exception e) {
						System.out.println(getName() + " : " + e.getMessage());
					}
				}
			}
			closeAll(is);
		}
	}

	/**
	 * Engine parameters: the setup parameters, then every tag as "?tag=value".
	 */
	public static String getRequestParameters(AbstractSetupView setupView) {
		String parameters = setupView.getParameters();
		for (int i = 0; i < setupView.getNumberOfParams(); i++)
			parameters += "?" + setupView.getTag(i) + "=" + setupView.getValue(i);
		return parameters;
	}

	private void launchTableLayoutThread() {
		if ((tableLayoutThread == null) || (setupView.getUrl() == null) || (setupView.getUrl().length() == 0) || !enabled
				|| (tableLayoutThread.getState() != Thread.State.NEW))
			return;
		if (table == null)
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
		tableLayoutThread.setURL(setupView.getUrl());
		tableLayoutThread.setRequest(request);
		tableLayoutThread.setParameters(getRequestParameters(setupView));
		tableLayoutThread.start();
	}

	/**
	 * Once the request ends, on the Swing thread: 401 and 404 show their message, a parsed table
	 * replaces the view (or only its data when the same table is already shown), and any other
	 * failure keeps what is shown. A real-time table gets a new request for the next cycle.
	 */
	private synchronized void processTableLayoutThread() {
		if ((tableLayoutThread == null) || !enabled || (tableLayoutThread.getState() != Thread.State.TERMINATED))
			return;
		final int code = tableLayoutThread.getResponseCode();
		final TableXML tableXML = tableLayoutThread.getParsed() == null ? null : tableLayoutThread.getParsed().getTable();
		tableLayoutThread = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				if ((code == 401) || (code == 404) || ((tableXML == null) && (table == null))) {
					showMessage(Language.get(code == 401 ? "IDS_10141" : "IDS_10186"));
					return;
				}
				if (tableXML == null) {
					if (table.getTableXML().getRealTime())
						tableLayoutThread = new LayoutThread<TableLayoutSAX>("TableLayoutThread", new TableLayoutSAX());
					return;
				}

				if ((table != null) && (table.getParent() == view)) {
					table.build(tableXML);
				} else {
					JPanel newView = new JPanel(new BorderLayout());
					newView.setOpaque(false);
					newView.setPreferredSize(new Dimension(0, 0));
					table = new Table();
					table.build(tableXML);
					newView.add(table, BorderLayout.CENTER);
					freezeEmptyView(view);
					setViewportView(newView);
					view = newView;
				}
				toolbar = tableXML.getToolbar();
				tableToolbar = createToolbar(view, tableToolbar, toolbar, TableView.this);
				revalidate();
				repaint();
				if (tableXML.getRealTime())
					tableLayoutThread = new LayoutThread<TableLayoutSAX>("TableLayoutThread", new TableLayoutSAX());
			}
		});
	}

	private void showMessage(String text) {
		freezeEmptyView(view);
		view = showEmptyView(new JPanel(), new EmptySetupView(text, new ImageIcon(getClass().getResource("/resources/cancel.gif")), setupView.getBackgroundEmptyImage()));
		setViewportView(view);
		table = null;
		revalidate();
	}

	/**
	 * The panel with the empty view alone (loading or a message); the panel.
	 */
	public static JPanel showEmptyView(JPanel panel, EmptySetupView emptySetupView) {
		panel.setLayout(new XCLayout(true));
		((XCLayout) panel.getLayout()).addSize(100);
		panel.add(new EmptyView(emptySetupView));
		return panel;
	}

	public static void freezeEmptyView(JPanel view) {
		if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
			((EmptyView) view.getComponent(0)).frozenView(false);
	}

	/**
	 * The view's toolbar at the bottom of view, in place of the old one; none (null) when it has
	 * no buttons.
	 */
	public static JDefinedToolBar createToolbar(JPanel view, JDefinedToolBar old, ToolBar toolbar, JDefinedToolButtonListener listener) {
		if (old != null)
			view.remove(old);
		if ((toolbar == null) || (toolbar.getNumberOfButtons() == 0))
			return null;
		JDefinedToolBar definedToolBar = new JDefinedToolBar();
		definedToolBar.addDefinedToolButtonListener(listener);
		for (ToolBar.Button button : toolbar.getButtons()) {
			definedToolBar.addButton(button.getImage(), button.getText(), button.getEnabled(), button.getType());
			for (ToolBar.Button.Option option : button.getOptions())
				definedToolBar.addOption(option.getText(), option.getEnabled(), option.getChecked(), option.getType());
			definedToolBar.addPopup(button.getText());
		}
		view.add(definedToolBar, BorderLayout.SOUTH);
		return definedToolBar;
	}

	/**
	 * A toolbar button (or one of its options) replaces the tags it carries, a "go to" button
	 * (type 1) asks the dates first; then the table is asked again.
	 */
	public void definedToolButtonEvent(JDefinedToolButtonEvent e) {
		if (setToolButtonTags(this, setupView, toolbar, e))
			reload();
	}

	/**
	 * Puts the tags of the pressed button (or option) of toolbar into setupView, with the dates a
	 * "go to" button asks; false when they are not given.
	 */
	public static boolean setToolButtonTags(Component parent, AbstractSetupView setupView, ToolBar toolbar, JDefinedToolButtonEvent e) {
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
			GoToDlg dialog = new GoToDlg(Circontrol.getParentFrame(parent), button.getValue("begin"), button.getValue("end"));
			dialog.setMaxDays(366L);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setSize(new Dimension(400, 300));
			dialog.setLocationRelativeTo(parent);
			dialog.setVisible(true);
			if (!dialog.okSelected)
				return false;
			tags.add("begin");
			values.add(dialog.getDateFrom());
			tags.add("end");
			values.add(dialog.getDateTo());
		}
		setupView.addTagsValues(tags, values, true);
		return true;
	}

	/**
	 * Asks the table again on the next cycle.
	 */
	protected synchronized void reload() {
		if ((tableLayoutThread != null) && (tableLayoutThread.getState() != Thread.State.NEW))
			tableLayoutThread.interrupt();
		tableLayoutThread = new LayoutThread<TableLayoutSAX>("TableLayoutThread", new TableLayoutSAX());
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	private void waitAndSleep() throws InterruptedException {
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled)
			Thread.sleep(Circontrol.getSleepTimeApp());
	}

	/**
	 * Sleeps first, so a subclass has set its request before the first one goes out. Ends when
	 * frozenView interrupts it.
	 */
	public void run() {
		try {
			while (true) {
				waitAndSleep();
				launchTableLayoutThread();
				processTableLayoutThread();
			}
		} catch (InterruptedException e) {
			System.out.println("TableView : " + e.getMessage());
		}
	}

	/**
	 * Properties only where the table allows them and it shows chosen variables.
	 */
	public boolean hasProperties() {
		return (table != null) && table.getTableXML().getPropertiesAllowed() && (setupView.getNumberOfTags("var") > 0);
	}

	/**
	 * The properties of the table: its variables, some of which can be taken out.
	 */
	public boolean launchProperties() {
		if (!hasProperties())
			return false;
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < setupView.getNumberOfTags("var"); i++)
			model.addElement(setupView.getValue("var", i));
		propertiesDialog = new JDialog(Circontrol.getParentFrame(this), Language.get("IDS_10130"), true);
		propertiesList = new JList(model);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(DialogButtons.button(Language.get("IDS_10132"), null, "REMOVE", this));
		buttons.add(DialogButtons.button(Language.get("IDS_10050"), null, "OKPROPERTIES", this));
		buttons.add(DialogButtons.button(Language.get("IDS_10051"), null, "CANCELPROPERTIES", this));
		propertiesDialog.getContentPane().add(new JScrollPane(propertiesList), BorderLayout.CENTER);
		propertiesDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		propertiesDialog.setSize(300, 400);
		propertiesDialog.setLocationRelativeTo(this);
		propertiesDialog.setVisible(true);
		return true;
	}

	/**
	 * Buttons of the properties dialog. OK keeps the listed variables (at least one) and asks the
	 * table again.
	 */
	public void actionPerformed(ActionEvent e) {
		DefaultListModel model = (DefaultListModel) propertiesList.getModel();
		if ("REMOVE".equals(e.getActionCommand())) {
			for (Object variable : propertiesList.getSelectedValues())
				model.removeElement(variable);
		} else if ("OKPROPERTIES".equals(e.getActionCommand())) {
			if (model.getSize() == 0)
				return;
			keepVariables(model);
			propertiesDialog.dispose();
			reload();
		} else {
			propertiesDialog.dispose();
		}
	}

	/**
	 * Drops from the setup the "var" tags (and each variable's own tag) not in the list.
	 */
	private void keepVariables(DefaultListModel model) {
		Vector<String> tags = new Vector<String>();
		Vector<String> values = new Vector<String>();
		for (int i = 0; i < setupView.getNumberOfParams(); i++) {
			String tag = setupView.getTag(i);
			String value = setupView.getValue(i);
			boolean dropped = tag.equals("var") ? !model.contains(value) : (isVariable(tag) && !model.contains(tag));
			if (!dropped) {
				tags.add(tag);
				values.add(value);
			}
		}
		setupView.clear();
		setupView.addTagsValues(tags, values, false);
	}

	private boolean isVariable(String tag) {
		for (int i = 0; i < setupView.getNumberOfTags("var"); i++)
			if (tag.equals(setupView.getValue("var", i)))
				return true;
		return false;
	}

	public boolean hasPrint() {
		return table != null;
	}

	/**
	 * Prints the whole table fitted to the page width, with its title as header.
	 */
	public boolean launchPrint() {
		if (table == null)
			return false;
		try {
			String title = getTitle() == null ? "" : getTitle().replace("'", "''");
			return table.getDefinedTable().print(JTable.PrintMode.FIT_WIDTH, new MessageFormat("'" + title + "'"), null);
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public boolean hasExport() {
		return table != null;
	}

	/**
	 * Asks for the file and its type (PNG image, TXT or CSV text) and writes it.
	 */
	public boolean launchExport() {
		File file = table == null ? null : chooseExportFile(this, "csv");
		if (file == null)
			return false;
		if (export(file, file.getName().substring(file.getName().lastIndexOf('.')).toLowerCase()))
			return true;
		JOptionPane.showMessageDialog(this, Language.get("IDS_10138"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * The file to export to, of the chosen type (PNG image, TXT or CSV text; the given extension
	 * first chosen), its name ending in the type's extension; null when cancelled.
	 */
	public static File chooseExportFile(Component parent, String extension) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(Language.get("IDS_10212"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		String[][] types = {{"IDS_10139", "png"}, {"IDS_10140", "txt"}, {"IDS_10213", "csv"}};
		for (String[] type : types) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter(Language.get(type[0]), type[1]);
			fileChooser.addChoosableFileFilter(filter);
			if (type[1].equals(extension))
				fileChooser.setFileFilter(filter);
		}
		if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		String suffix = "." + ((FileNameExtensionFilter) fileChooser.getFileFilter()).getExtensions()[0];
		String fileName = fileChooser.getSelectedFile().getPath();
		if (!fileName.toLowerCase().endsWith(suffix))
			fileName += suffix;
		File file = new File(fileName);
		if (file.exists() && (JOptionPane.showConfirmDialog(parent, Language.get("IDS_10202"), Language.get("IDS_10212"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
			return null;
		return file;
	}

	/**
	 * Writes the table shown: ".png" as an image, ".txt" as title and tab separated rows, any other
	 * suffix as ';' separated rows.
	 */
	protected boolean export(File file, String suffix) {
		if (suffix.equals(".png"))
			return write(file, table.exportToImage(), null);
		table.setExportProperty("SEP", suffix.equals(".txt") ? "\t" : ";");
		return write(file, null, suffix.equals(".txt") ? table.exportToTxt() : table.exportToCsv());
	}

	/**
	 * Writes the image as PNG, or else the text in UTF-8; false when it cannot.
	 */
	public static boolean write(File file, BufferedImage image, String text) {
		try {
			if (image != null)
				return ImageIO.write(image, "png", file);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(text.getBytes("UTF-8"));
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

	/**
	 * A disabled view pauses its request and toolbar; nothing is asked while disabled.
	 */
	public void enableView(boolean enable) {
		if (enabled == enable)
			return;
		enabled = enable;
		if (tableToolbar != null)
			tableToolbar.setEnabled(enable);
	}

	/**
	 * Stops the polling thread and the request; with wait, until both have ended.
	 */
	public void frozenView(boolean wait) {
		freezeEmptyView(view);
		if (propertiesDialog != null)
			propertiesDialog.dispose();
		stopThreads(tableThread, tableLayoutThread, wait);
	}

	/**
	 * Interrupts a view's polling thread and its request; with wait, until both have ended.
	 */
	public static void stopThreads(Thread polling, Thread request, boolean wait) {
		if (request != null)
			request.interrupt();
		if (polling != null)
			polling.interrupt();
		if (wait) {
			try {
				if (polling != null)
					polling.join();
				if ((request != null) && (request.getState() != Thread.State.NEW))
					request.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The texts of the table come from the engine, so they are asked again.
	 */
	public boolean reloadStrings() {
		reload();
		return true;
	}

	/**
	 * The variables shown, each with the value of its own tag, so a graph can take them.
	 */
	public Hashtable<String, String> getSelectedVariables() {
		return getVariables(setupView);
	}

	public static Hashtable<String, String> getVariables(AbstractSetupView setupView) {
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
		String title = table == null ? null : table.getTitle();
		if (title == null)
			return Language.get("IDS_10046");
		return Circontrol.getTextToExport(Language.get("IDS_10046") + " - " + title);
	}
}
