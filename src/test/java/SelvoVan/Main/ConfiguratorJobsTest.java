/*
 * Runs one configurator for the whole class, built in start and closed in stop. It plays user jobs
 * on it through Swing (menu events, toolbar clicks, tree selections, option panes and dialogs),
 * then checks what the engine reports over HTTP. The tests share that instance and the engine
 * state it changes, so each begins by waiting for idle or for the devices view rather than relying
 * on test order. Swing reads and writes go through Client.onEdt or invokeLater, and waits go
 * through Client.waitFor. Two tests start a second configurator on an edited copy of the site and
 * give the first one its settings back afterwards.
 */
package SelvoVan.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.CustomComponents.CustomJTextField;
import Base.Language;

import Events.MainMenuEvent;

import MainFrame.Client;

import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.Base.LanteVel.JCustomTree;
import SelvoVan.Base.LanteVel.JCustomTreeBase;
import SelvoVan.Base.LanteVel.JCustomTreeGroups;
import SelvoVan.DevicesStatus.StatusTreeView;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Tables.TableSetupViewPV;
import SelvoVan.Tables.TableViewPV;
import SelvoVan.Utils.Utils_2;
import SelvoVan.Base.LanteVel.JPVFileChooser;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Devices.PVDeviceView;
import SelvoVan.Dialogs.BaseConfigDialog;
import SelvoVan.Dialogs.CVMBDM.CVMBDMMainDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2MainDialog;
import SelvoVan.Dialogs.CalculatedVariablesConfigurationDialog;
import SelvoVan.Dialogs.Configuration.AdvancedConfigurationDialog;
import SelvoVan.Dialogs.Configuration.ConnectionTCP2RSAddressDialog;
import SelvoVan.Dialogs.Configuration.ConnectionTCP2RSDialog;
import SelvoVan.Dialogs.UnitsDialog;

import Main.QualityView.QualityView;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the configurator, played on a MainPV started as main() does against the stand-in's
 * configurator site (a generic-file line, a TCP line with the CVMK2 "Main meter", the group
 * "Offices", units of V and AE, the calculated variable PTOTAL).
 */
public class ConfiguratorJobsTest
{
	/**
	 * Shared by every test. Units, variables and devices changed in one test are still changed in
	 * the next.
	 */
	private static Configurator pv;

	@BeforeClass
	public static void start() throws Exception
	{
		pv = new Configurator();
	}

	@AfterClass
	public static void stop()
	{
		pv.stop();
	}

	/** The devices view once its tree shows. */
	private static StatusTreeView view() throws Exception
	{
		// Waiting for idle first keeps a reload that is still running from replacing the view
		// found just after.
		pv.idle();
		// A view counts only once it shows and holds a showing tree with more than one row, that
		// is, with content below its root line.
		return Client.waitFor(() -> Client.find(pv.main, StatusTreeView.class,
				v -> v.isShowing() && Client.find(v, JCustomTreeBase.class, t -> t.isShowing() && t.getRowCount() > 1) != null));
	}

	private static <T extends JCustomTreeBase> T tree(StatusTreeView view, Class<T> type)
	{
		// Waits for a tree of the requested class, which may only appear some time after a
		// changeView posted to the EDT.
		return Client.waitFor(() -> Client.find(view, type, t -> t.isShowing() && t.getRowCount() > 1));
	}

	/** The view's tree by connection, every line expanded. */
	private static JCustomTree byConnection(StatusTreeView view) throws Exception
	{
		// Posted with invokeLater so the test thread does not block; tree() then waits for the
		// switched tree to show.
		SwingUtilities.invokeLater(() -> view.changeView("BYCONNECTION"));
		JCustomTree tree = tree(view, JCustomTree.class);
		Client.onEdt(() -> {
			// getRowCount grows as rows expand, so the loop also reaches the children of lines it
			// opened earlier.
			for (int row = 0; row < tree.getRowCount(); row++)
				tree.expandRow(row);
			return null;
		});
		return tree;
	}

	/** The texts of the tree's lines shown. */
	private static Vector<String> rows(JCustomTreeBase tree) throws Exception
	{
		return Client.onEdt(() -> rowsOnEdt(tree));
	}

	private static Vector<String> rowsOnEdt(JCustomTreeBase tree)
	{
		Vector<String> rows = new Vector<String>();
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.add(((JLabel) ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject()).getText());
		return rows;
	}

	private static void click(Container window, String command)
	{
		// Finds the button by its action command, then clicks it later on the EDT, so a modal
		// dialog the click opens does not block the test thread.
		JButton button = Client.waitFor(() -> Client.find(window, JButton.class, b -> command.equals(b.getActionCommand())));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** The option pane showing that meets the condition, once there is one. */
	private static JOptionPane optionPane(Predicate<JOptionPane> condition)
	{
		// Each poll scans the showing JDialogs and returns the first pane that matches; returning
		// null keeps waiting.
		return Client.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Client.find(w, JOptionPane.class, condition) != null)
					return Client.find(w, JOptionPane.class, condition);
			return null;
		});
	}

	/** Answers the option pane showing (message or confirmation) with yes; gives its message. */
	private static Object answerOptionPane() throws Exception
	{
		JOptionPane pane = optionPane(p -> true);
		return Client.onEdt(() -> {
			Object message = pane.getMessage();
			// Setting the value closes the pane's dialog, and the call that showed it returns with
			// YES.
			pane.setValue(JOptionPane.YES_OPTION);
			return message;
		});
	}

	@Test
	public void startsShowingTheCommSystemByConnection() throws Exception
	{
		// The frame shows only once start-up is done, so the tree is read after that.
		Client.waitFor(() -> pv.frame.isShowing());
		JCustomTree tree = byConnection(view());
		Vector<String> rows = rows(tree);
		assertTrue(rows.toString(), rows.contains("Supported files") && rows.contains("Line 1") && rows.contains("Main meter"));
		assertEquals("Connecting", Language.get("IDS_15216"));
		assertEquals("PTOTAL", pv.main.calculatedVariablesConfiguration.getVariables().firstElement().getName());
	}

	@Test
	public void aDeviceSetupIsReadEditedAndWrittenBack() throws Exception
	{
		StatusTreeView view = view();
		Client.onEdt(() -> {
			// Sends the view's action for the device by its name, which makes the device's config
			// button available to click.
			view.processAction(2008, "Main meter");
			return null;
		});
		click(view, "CONFIG_Main meter");

		CVMK2MainDialog dialog = Client.window(CVMK2MainDialog.class);
		// The dialog's table is ready once it holds the three rows read from the engine.
		JTable table = Client.waitFor(() -> Client.find(dialog, JTable.class, t -> t.getRowCount() == 3));
		Client.onEdt(() -> {
			// Only the value column of the period row changes, wherever that row sits.
			for (int row = 0; row < table.getRowCount(); row++)
				if ("period".equals(table.getValueAt(row, 0)))
					table.setValueAt("30", row, 1);
			return null;
		});
		click(dialog, "OK");
		Configurator.closed(dialog);

		// READ_CFG asks the engine for the device's current set-up, showing that the OK wrote 30
		// back.
		assertTrue(pv.get("/services/devices/getCommand.xml?command=READ_CFG&id=M1").contains("<period>30</period>"));
	}

	@Test
	public void changedUnitsGoToTheEngine() throws Exception
	{
		pv.idle();
		pv.menu(2028);
		// The menu event is posted without waiting, and Client.window then waits for the dialog it
		// opens.
		UnitsDialog dialog = Client.window(UnitsDialog.class);
		// the voltage line comes first: its prefix, then its decimals
		@SuppressWarnings("unchecked")
		JComboBox<Integer> voltageFactor = Client.find(dialog, JComboBox.class, c -> true);
		// The voltage prefix starts at the base factor before kilo is chosen.
		assertEquals(Integer.valueOf(UnitsValue.BASE), voltageFactor.getSelectedItem());
		Client.onEdt(() -> {
			voltageFactor.setSelectedItem(UnitsValue.KILO);
			return null;
		});
		click(dialog, "OK");
		Configurator.closed(dialog);

		// The engine then holds factor 3 with the voltage's decimals still at 1. waitFor repeats
		// the request until the write has arrived.
		Client.waitFor(() -> pv.get("/services/commsystem/get.xml").contains("<unit><name>V</name><decimals>1</decimals><factor>3</factor></unit>"));
	}

	@Test
	public void aNewCalculatedVariableNeedsAFreeNameAndGoesToTheEngine() throws Exception
	{
		pv.idle();
		pv.menu(2031);
		CalculatedVariablesConfigurationDialog dialog = Client.window(CalculatedVariablesConfigurationDialog.class);
		JTable table = Client.find(dialog, JTable.class, t -> true);
		click(dialog, "ADD");
		// ADD appends a second row after PTOTAL. Any editor it opens is cancelled so that stopping
		// the edit cannot overwrite the values set below.
		Client.waitFor(() -> table.getRowCount() == 2);
		Client.onEdt(() -> {
			if (table.isEditing())
				table.getCellEditor().cancelCellEditing();
			// The first value repeats the existing name PTOTAL, so this OK must be refused.
			Object[] values = {"PTOTAL", "Peak power", "kW", 1, "MAX", "M1.P"};
			for (int column = 0; column < values.length; column++)
				table.setValueAt(values[column], 1, column);
			return null;
		});

		click(dialog, "OK");
		// The refusal comes as an option pane, and after it is answered the dialog must still be
		// showing.
		answerOptionPane();
		assertTrue(dialog.isShowing());

		Client.onEdt(() -> {
			table.setValueAt("PMAX", 1, 0);
			return null;
		});
		click(dialog, "OK");
		Configurator.closed(dialog);

		Client.waitFor(() -> pv.get("/services/calculated/getVariablesGroups.xml").contains("<name>PMAX</name>"));
		// PTOTAL is still there, so adding PMAX kept the existing variable.
		assertTrue(pv.get("/services/calculated/getVariablesGroups.xml").contains("<name>PTOTAL</name>"));
	}

	@Test
	public void aDeviceTakenOutOfItsGroupInTheGroupsViewLeavesItInTheEngine() throws Exception
	{
		StatusTreeView view = view();
		SwingUtilities.invokeLater(() -> view.changeView("BYDRIVERGROUPS"));
		JCustomTreeGroups tree = tree(view, JCustomTreeGroups.class);
		Client.onEdt(() -> {
			// Row 1 is the Offices group, and expanding it puts Main meter at row 2, which is then
			// selected.
			tree.expandRow(1);
			tree.setSelectionRow(2);
			return null;
		});
		assertEquals("[, Offices, Main meter]", rows(tree).toString());
		assertEquals("M1", Client.onEdt(() -> tree.getSelectedDevices().firstElement().getId()));

		// deleteDevice asks for confirmation, which the next line answers with yes.
		SwingUtilities.invokeLater(tree::deleteDevice);
		answerOptionPane();

		// The engine's reply then lists the Offices group with no device inside it.
		Client.waitFor(() -> pv.get("/services/commsystem/get.xml").contains("<group><id>Offices</id></group>"));
	}

	@Test
	public void aLineChangedInItsDialogAndItsAdvancedSettingsGoesToTheEngine() throws Exception
	{
		StatusTreeView view = view();
		JCustomTree tree = byConnection(view);
		int line = rows(tree).indexOf("Line 1");
		Client.onEdt(() -> {
			tree.setSelectionRow(line);
			return null;
		});
		// modifyDevice works on the current selection, so the line is selected first.
		SwingUtilities.invokeLater(view::modifyDevice);

		ConnectionTCP2RSDialog dialog = Client.window(ConnectionTCP2RSDialog.class);
		// the converter's set-up as the site gives it, then as written
		click(dialog, "PARAMETERS");
		ConnectionTCP2RSAddressDialog address = Client.window(ConnectionTCP2RSAddressDialog.class);
		// The gateway field is found by the value read from the converter's set-up.
		CustomJTextField gateway = Client.find(address, CustomJTextField.class, f -> "192.0.2.1".equals(f.getText()));
		Client.onEdt(() -> {
			gateway.setText("192.0.2.254");
			return null;
		});
		click(address, "OK");
		Configurator.closed(address);
		// the set-up is written (WRITE_CFG) before the dialog takes another click
		Client.waitFor(() -> Configurator.field(dialog, BaseConfigDialog.class, "processThread") == null);
		click(dialog, "PARAMETERS");
		ConnectionTCP2RSAddressDialog again = Client.window(ConnectionTCP2RSAddressDialog.class);
		// Reopening shows the written value, so the set-up was read back with the change.
		assertNotNull(Client.find(again, CustomJTextField.class, f -> "192.0.2.254".equals(f.getText())));
		click(again, "CANCEL");
		Configurator.closed(again);
		click(dialog, "CONFIG");
		AdvancedConfigurationDialog advanced = Client.window(AdvancedConfigurationDialog.class);
		// The first text field is the timeout, read as 1000 from the site.
		CustomJTextField timeout = Client.find(advanced, CustomJTextField.class, f -> true);
		assertEquals("1000", timeout.getText());
		Client.onEdt(() -> {
			timeout.setText("2500");
			return null;
		});
		click(advanced, "OK");
		Configurator.closed(advanced);

		// name, description, address, port and configuration port
		Client.onEdt(() -> {
			// Only one field was left blank by the site; the engine reply below shows that it is
			// the description.
			Client.find(dialog, CustomJTextField.class, f -> "".equals(f.getText())).setText("Main line");
			return null;
		});
		click(dialog, "OK");
		Configurator.closed(dialog);

		Client.waitFor(() -> pv.get("/services/commsystem/get.xml").contains("<description>Main line</description>"));
		// The timeout set in the advanced dialog is written with the same OK.
		assertTrue(pv.get("/services/commsystem/get.xml").contains("<timeout>2500</timeout>"));

		// a timeout alone changed, then its settings confirmed again as they are, is still sent
		StatusTreeView current = view();
		JCustomTree lines = byConnection(current);
		int lineRow = rows(lines).indexOf("Line 1");
		Client.onEdt(() -> {
			lines.setSelectionRow(lineRow);
			return null;
		});
		SwingUtilities.invokeLater(current::modifyDevice);
		ConnectionTCP2RSDialog reopened = Client.window(ConnectionTCP2RSDialog.class);
		// The same value twice: the second OK sees nothing changed against the first, yet the
		// change made by the first must still be sent.
		for (String value : new String[] { "3000", "3000" })
		{
			click(reopened, "CONFIG");
			AdvancedConfigurationDialog settings = Client.window(AdvancedConfigurationDialog.class);
			CustomJTextField field = Client.find(settings, CustomJTextField.class, f -> true);
			Client.onEdt(() -> {
				field.setText(value);
				return null;
			});
			click(settings, "OK");
			Configurator.closed(settings);
		}
		click(reopened, "OK");
		Configurator.closed(reopened);
		Client.waitFor(() -> pv.get("/services/commsystem/get.xml").contains("<timeout>3000</timeout>"));
	}

	@Test
	public void aDeviceTheEngineDoesNotKnowShowsItsErrorAndNoDialog() throws Exception
	{
		pv.idle();
		PVDeviceInfo unknown = new PVDeviceInfo();
		unknown.setId("X9");
		unknown.setName("Ghost");
		unknown.setDriver("CVMBDM");
		// Built on the EDT with an id the engine does not have and no device list.
		CVMBDMMainDialog dialog = Client.onEdt(() -> new CVMBDMMainDialog(pv.frame, unknown, null));
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));

		// Showing the dialog asks the engine for X9, and the error pane names that id.
		assertTrue(answerOptionPane().toString().contains("Unknown device X9"));
		// A short pause lets the dialog close after the error is answered, before checking that it
		// is hidden.
		Thread.sleep(300);
		assertFalse(dialog.isShowing());
		dialog.dispose();
	}

	@Test
	public void aFileDroppedOnTheWindowBecomesADeviceOfTheEngine() throws Exception
	{
		pv.idle();
		File notes = new File(Files.createTempDirectory("drop").toFile(), "notes.doc");
		File file = new File(notes.getParentFile(), "readings.std");
		Files.write(notes.toPath(), new byte[] {1, 2, 3});
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		// Arrays.asList gives a fixed-size list whose elements can still be set, so set(0, ...)
		// below changes what the same drop event hands over.
		List<File> files = Arrays.asList(notes);
		// The drop target is the one MainPV carries, and calling drop on it runs its handler on
		// the EDT.
		DropTarget target = pv.main.getDropTarget();
		// what the system hands over when a file manager drops a file
		DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
		{
			public Transferable getTransferable()
			{
				return new Transferable()
				{
					public DataFlavor[] getTransferDataFlavors()
					{
						return new DataFlavor[] {DataFlavor.javaFileListFlavor};
					}

					public boolean isDataFlavorSupported(DataFlavor flavor)
					{
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor)
					{
						return files;
					}
				};
			}
		};
		// a type the generic-file driver does not read is refused with its error
		SwingUtilities.invokeLater(() -> target.drop(drop));
		assertTrue(answerOptionPane().toString().contains("notes.doc : Unknown file format"));

		files.set(0, file);
		SwingUtilities.invokeLater(() -> target.drop(drop));
		// An accepted .std file is answered with this message.
		assertEquals("Files sent", answerOptionPane());
		// the engine reloads its configuration, then the configurator does
		Client.waitFor(() -> pv.main.systemConfiguration.searchDevice("readings") != null);
		assertTrue(pv.get("/services/commsystem/get.xml").contains("<name>readings</name>"));
	}

	@Test
	public void theHeaderOfADeviceOpensAsAHeaderTable() throws Exception
	{
		JCustomTree tree = byConnection(view());
		int meter = rows(tree).indexOf("Main meter");
		Client.onEdt(() -> {
			tree.setSelectionRow(meter);
			return null;
		});
		// Sends the event for the selected device as MainPV receives it from the view; a table
		// view then opens.
		SwingUtilities.invokeLater(() -> pv.main.selvoVanEvent(new SelvoVanEvent("Main meter", 2017)));

		TableViewPV table = Client.waitFor(() -> Client.find(pv.main, TableViewPV.class, t -> t.isShowing()));
		assertTrue(table.isTableHeader());
		TableSetupViewPV setup = (TableSetupViewPV) table.getSetupView();
		// The first var of the setup is the device name followed by .THEADER.
		assertEquals("Main meter.THEADER", setup.getValue("var", 0));
		assertTrue(setup.isReordetingAllowed());

		// Goes back to the devices status so that view() and later tests find the tree again.
		SwingUtilities.invokeLater(pv.main::makeDevicesStatus);
		view();
	}

	/** Selects the line of the tree with the text. */
	private static void select(JCustomTree tree, String text) throws Exception
	{
		// Rows are matched by their shown text, as rows() gives them.
		int row = rows(tree).indexOf(text);
		Client.onEdt(() -> {
			tree.setSelectionRow(row);
			return null;
		});
	}

	@Test
	public void aMonitoredDeviceShowsAsItsMonitor() throws Exception
	{
		StatusTreeView view = view();
		select(byConnection(view), "Main meter");
		// Monitor device asks the engine for the device by its name
		SwingUtilities.invokeLater(view::monitorizeDevice);
		// The monitor view is ready once its label shows the device name and description joined by
		// " - ".
		PVDeviceView monitor = Client.waitFor(() -> Client.find(pv.main, PVDeviceView.class, v -> v.isShowing()));
		Client.waitFor(() -> Client.find(monitor, JLabel.class, l -> "Main meter - Incoming supply".equals(l.getText())));

		SwingUtilities.invokeLater(pv.main::makeDevicesStatus);
		view();
	}

	@Test
	public void aDevicesDataIsExportedToTheFileChosen() throws Exception
	{
		StatusTreeView view = view();
		select(byConnection(view), "Main meter");
		SwingUtilities.invokeLater(view::exportDevice);
		JFileChooser chooser = Client.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && Client.find(w, JFileChooser.class, c -> true) != null)
					return Client.find(w, JFileChooser.class, c -> true);
			return null;
		});
		// The chosen file has no extension; the export adds .csv, and the message shows the full
		// path.
		File file = new File(Files.createTempDirectory("export").toFile(), "meter");
		Client.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});

		// the file is given its extension; a header, then a line a step
		File csv = new File(file.getPath() + ".csv");
		assertEquals(csv.getPath(), answerOptionPane());
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals("date;M1.V1;M1.P", lines.get(0));
		// After the header, each line holds a timestamp and then one value per variable, in header
		// order, with one and two decimals.
		assertTrue(lines.toString(), lines.size() > 1 && lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d;\\d+\\.\\d;\\d+\\.\\d\\d"));
	}

	@Test
	public void aDeviceAddedModifiedAndDeletedInItsDialogsChangesTheEngine() throws Exception
	{
		StatusTreeView view = view();
		select(byConnection(view), "Line 1");
		SwingUtilities.invokeLater(view::addDevice);
		// the first driver the line takes, then the device's name
		JOptionPane drivers = optionPane(p -> p.getWantsInput());
		Client.onEdt(() -> {
			drivers.setInputValue(drivers.getInitialSelectionValue());
			drivers.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		// The next pane carries a panel form, and its first text field takes the name.
		JOptionPane form = optionPane(p -> p.getMessage() instanceof JPanel);
		Client.onEdt(() -> {
			Client.find(form, JTextField.class, f -> true).setText("Hopper meter");
			form.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		Client.waitFor(() -> pv.get("/services/commsystem/get.xml").contains("<name>Hopper meter</name>"));

		// its description
		StatusTreeView reloaded = view();
		select(byConnection(reloaded), "Hopper meter");
		SwingUtilities.invokeLater(reloaded::modifyDevice);
		JOptionPane again = optionPane(p -> p.getMessage() instanceof JPanel);
		Client.onEdt(() -> {
			// On modify, the blank field is filled, and the engine reply shows it as the
			// description.
			Client.find(again, JTextField.class, f -> "".equals(f.getText())).setText("Hopper 3");
			again.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		Client.waitFor(() -> pv.get("/services/commsystem/get.xml").contains("<description>Hopper 3</description>"));

		StatusTreeView last = view();
		select(byConnection(last), "Hopper meter");
		SwingUtilities.invokeLater(last::deleteDevice);
		// The confirmation names the device being deleted.
		assertTrue(answerOptionPane().toString().contains("Hopper meter"));
		Client.waitFor(() -> !pv.get("/services/commsystem/get.xml").contains("Hopper meter"));
		view();
	}

	@Test
	public void anEngineResetReloadsTheEngineThenTheConfiguration() throws Exception
	{
		StatusTreeView view = view();
		// Counting starts here, so only reloads caused by the event below are seen.
		AtomicInteger reloads = pv.requests("/services/system/reloadCfg.xml");
		Object before = pv.main.systemConfiguration;
		// what the devices view sends when a device's dialog asks for a reset
		SwingUtilities.invokeLater(() -> view.dispatchEvent(new SelvoVanEvent(view, 2004)));
		// MainPV holds a new systemConfiguration object once it has read the configuration again,
		// which marks the end of the reset.
		Client.waitFor(() -> pv.main.systemConfiguration != before);
		// Exactly one engine reload is made for the reset.
		assertEquals(1, reloads.get());
		view();
	}

	@Test
	public void exitAsksFirstThenStopsTheEngineAndEnds() throws Exception
	{
		pv.idle();
		AtomicInteger stops = pv.requests("/services/engine/stopEngine.xml");
		AtomicReference<String> exit = new AtomicReference<String>();
		Runnable menu = () -> {
			try
			{
				// mainMenuEvent returns normally when exit is declined. A refused System.exit
				// reaches here as a SecurityException carrying the status.
				pv.main.mainMenuEvent(new MainMenuEvent(pv.main.mainMenu, 2017));
				exit.set("none");
			}
			catch (SecurityException e)
			{
				exit.set(e.getMessage());
			}
		};
		SecurityManager security = System.getSecurityManager();
		// System.exit is refused (and told) while the test runs
		System.setSecurityManager(new SecurityManager()
		{
			// The permission checks do nothing, so only exit is refused.
			public void checkPermission(Permission permission)
			{
			}

			public void checkPermission(Permission permission, Object context)
			{
			}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			SwingUtilities.invokeLater(menu);
			JOptionPane ask = optionPane(p -> true);
			Client.onEdt(() -> {
				// Answering no keeps the configurator running and sends no stop request.
				ask.setValue(JOptionPane.NO_OPTION);
				return null;
			});
			assertEquals("none", Client.waitFor(exit::get));
			assertEquals(0, stops.get());

			exit.set(null);
			SwingUtilities.invokeLater(menu);
			// Answering yes sends one stop request, then exits with status 0.
			answerOptionPane();
			assertEquals("exit 0", Client.waitFor(exit::get));
			assertEquals(1, stops.get());
		}
		finally
		{
			// The previous security manager is restored even if an assertion fails.
			System.setSecurityManager(security);
		}
	}

	/** What a job does with another configurator. */
	private interface Start
	{
		void run(Configurator other) throws Exception;
	}

	/**
	 * Starts another configurator on a copy of the configurator site changed by the edit, runs the
	 * job on it, then closes it and gives the first configurator its settings back.
	 */
	private static void anotherStart(UnaryOperator<String> edit, Start job) throws Exception
	{
		// Waits until the first configurator shows its view before the static paths are changed.
		view();
		// installDir is static and the second constructor overwrites it, so it is saved here and
		// restored in finally.
		String installDir = Utils_2.installDir;
		File site = File.createTempFile("site", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/engine/site-configurator.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(site.toPath(), edit.apply(xml).getBytes(StandardCharsets.UTF_8));
		Configurator other = new Configurator(site);
		try
		{
			job.run(other);
		}
		finally
		{
			// Only the second frame is disposed; its engine keeps running.
			other.frame.dispose();
			Utils_2.installDir = installDir;
			// Points DEFAULT_PORT back at the first configurator's engine.
			Utils_2.DEFAULT_PORT = pv.engine.getPort();
		}
	}

	@Test
	public void theFirstStartGivesTheEngineAGenericFileDevice() throws Exception
	{
		// Removes the first device element with id 1 from the site, so the engine's reply
		// afterwards must show a GENERICFILE driver.
		anotherStart(xml -> xml.replaceFirst("<device id=\"1\"[^>]*/>", ""), first -> {
			// exported, read again, then shown
			Client.waitFor(() -> Client.find(first.main, StatusTreeView.class, v -> v.isShowing()));
			assertTrue(first.get("/services/commsystem/get.xml").contains("<driver>GENERICFILE</driver>"));
		});
	}

	@Test
	public void theToolbarOpensQualityAndFilesAndGoesBackToTheDevices() throws Exception
	{
		view();
		// the quality view keeps its files in the working folder
		String userDir = System.getProperty("user.dir");
		// user.dir is changed only while the quality view opens and is restored once it shows.
		System.setProperty("user.dir", Utils_2.installDir);
		click(pv.main.mainToolbar, "QUALITY");
		Client.waitFor(() -> Client.find(pv.main, QualityView.class, v -> v.isShowing()));
		System.setProperty("user.dir", userDir);
		click(pv.main.mainToolbar, "DEVICES");
		view();

		click(pv.main.mainToolbar, "OPENFILE");
		JPVFileChooser chooser = Client.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && Client.find(w, JPVFileChooser.class, c -> true) != null)
					return Client.find(w, JPVFileChooser.class, c -> true);
			return null;
		});
		// Cancel closes the chooser, and closed waits until its window no longer shows.
		SwingUtilities.invokeLater(chooser::cancelSelection);
		Configurator.closed(SwingUtilities.getWindowAncestor(chooser));
	}

	@Test
	public void aSecondStartAgainstAnotherEngineReadsThatEnginesCatalogue() throws Exception
	{
		// Renames the TCP converter in the second site, so finding the new name shows that the
		// second configurator read its own engine.
		anotherStart(xml -> xml.replace("name=\"TCP converter\"", "name=\"Bay converter\""), second -> {
			StatusTreeView view = Client.waitFor(() -> Client.find(second.main, StatusTreeView.class, v -> v.isShowing()));
			SwingUtilities.invokeLater(() -> view.changeView("BYDRIVER"));
			Client.waitFor(() -> Client.find(view, JCustomTree.class, t -> t.isShowing() && rowsOnEdt(t).contains("Bay converter")));
		});
	}
}
