/*
 * Opens the client's views from its menus and checks each one against the site file, which start()
 * extends with a screen Tools. All tests share one client, started once. Each test opens a view
 * through a menu item or a control and waits, through Client.view, for a view of that class that
 * meets a condition. Helpers read tables, trees, dates and painted pixels of a view, and
 * chooseVariable drives the variable dialogs used by the graph and table tests. The file launched
 * is deleted before the class runs and again after it, so its existence proves that the launchApp
 * control ran.
 */
package MainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import AltaTec.AltaTecView;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import DeviceEvents.DeviceEventsSetupView;
import DeviceEvents.DeviceEventsView;

import Devices.DeviceProperties;
import Devices.DeviceView;

import Dialogs.DevicesSelectionDialog;
import Dialogs.DiscriminatorSelectionDialog;
import Dialogs.GoToDlg;
import Dialogs.SelectVariablesDialog;
import Dialogs.TableExportDialog;

import Events.ToolButtonEvent;

import DevicesStatus.DevicesStatusSetupView;
import DevicesStatus.StatusTreeView;

import Graphs.GRepresentationDialog;
import Graphs.Graph;
import Graphs.GraphView;

import LanteVel.JCheckValue;
import LanteVel.JDateControl;
import LanteVel.JLaunchAppControl;
import LanteVel.JShowDeviceControl;
import LanteVel.JShowDeviceEventsControl;

import Reports.ReportView;

import Scada.ScadaView;

import Tables.TableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The views a user opens from the menus (screens, reports, devices status, events viewer, graph
 * and table of chosen variables, device events), each showing what the stand-in's site holds.
 */
public class ViewsTest extends ClientJobs
{
	/** The file that the launchApp control of the screen "Tools" creates. */
	private static File launched;

	/** The site file with a screen "Tools" whose button runs touch on a new file. */
	@BeforeClass
	public static void start() throws Exception
	{
		// createTempFile reserves a fresh name, and deleting the file at once lets the test later
		// wait for the control to create it.
		launched = File.createTempFile("launched", ".txt");
		launched.delete();
		String site = new String(Files.readAllBytes(new File("stubs/engine/site.xml").toPath()), StandardCharsets.UTF_8);
		File file = File.createTempFile("site", ".xml");
		file.deleteOnExit();
		// The control passes the path of launched as the argument to the touch application named
		// in appName.
		Files.write(file.toPath(), site.replace("</site>", "<screen name=\"Tools\"><control id=\"A1\" type=\"launchApp\" x=\"10\" y=\"10\""
				+ " width=\"40\" height=\"10\" text=\"Touch\" appName=\"touch\"><appParam>" + launched + "</appParam></control></screen></site>")
				.getBytes(StandardCharsets.UTF_8));
		client = new Client(file);
		// The main meter view is awaited, so every test starts with the client's views in place.
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
	}

	@AfterClass
	public static void deleteLaunched()
	{
		launched.delete();
	}

	private static boolean hasRows(Component view)
	{
		// This is true when any table in the view has at least one row.
		return Client.find(view, JTable.class, t -> t.getRowCount() > 0) != null;
	}

	/** Whether the view's table has rows and a column whose name holds the text. */
	private static boolean hasColumn(Component view, String text)
	{
		// Only the first table with rows is searched; when there is none, the loop does not run
		// and the result is false.
		JTable table = Client.find(view, JTable.class, t -> t.getRowCount() > 0);
		for (int c = 0; table != null && c < table.getColumnCount(); c++)
			if (table.getColumnName(c).contains(text))
				return true;
		return false;
	}

	/** Chooses the variables in the variables dialog, passing the discriminator dialog if it shows. */
	private static void chooseVariable(String... texts)
	{
		// Either dialog may come first, so both classes are polled among the showing windows.
		Window dialog = Client.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (w instanceof SelectVariablesDialog || w instanceof DiscriminatorSelectionDialog))
					return w;
			return null;
		});
		// The discriminator dialog is confirmed with its IDS_10050 button, and then the variables
		// dialog is awaited.
		if (dialog instanceof DiscriminatorSelectionDialog)
		{
			Client.press(dialog, Language.get("IDS_10050"));
			dialog = Client.window(SelectVariablesDialog.class);
		}
		// This copy is needed because dialog is reassigned, and the lambdas below can capture only
		// an effectively final variable.
		Window variables = dialog;
		for (String text : texts)
			Client.click(Client.waitFor(() -> Client.find(variables, JCheckValue.class, c -> c.getText().contains(text))));
		Client.press(variables, Language.get("IDS_10050"));
	}

	@Test
	public void screenLaunchesItsApplication()
	{
		Client.click(client.item("SCREEN.Tools"));
		// The screen counts as shown once its ScadaView holds a launchApp control.
		ScadaView view = client.view(ScadaView.class, v -> Client.find(v, JLaunchAppControl.class, b -> true) != null);
		Client.click(Client.find(view, JLaunchAppControl.class, b -> true));
		assertTrue(Client.waitFor(launched::exists));
	}

	/** The end date the report shows (its pattern in the site is dd/MM/yyyy HH:mm), or null. */
	private static Date end(Component report) throws Exception
	{
		JDateControl date = Client.find(report, JDateControl.class, d -> "D1".equals(d.getId()));
		// This returns null while the D1 control is missing or has no text, so callers polling
		// with waitFor keep trying.
		return date == null || date.getText() == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date.getText());
	}

	@Test
	public void reportToolbarMovesItsDateRange()
	{
		Client.click(client.item("REPORT.Daily energy"));
		ReportView view = client.view(ReportView.class, ReportView::getBuilt);
		// The range's current end is kept to compare against the end after "<<".
		Date end = Client.waitFor(() -> end(view));
		// "<<" asks the period before: it ends where this one begins
		Client.click(Client.waitFor(() -> Client.find(view, JButton.class, b -> "<<".equals(b.getText()) && b.isEnabled())));
		// The period before must be built and must end earlier than the first end.
		Client.waitFor(() -> view.getBuilt() && end(view) != null && end(view).before(end));
		// "..." with the To time half an hour before now: the report ends at that minute
		Client.click(Client.waitFor(() -> Client.find(view, JButton.class, b -> "...".equals(b.getText()) && b.isEnabled())));
		GoToDlg dialog = Client.window(GoToDlg.class);
		// 1800000 ms is 30 minutes, so the To time is half an hour before now.
		Date to = new Date(System.currentTimeMillis() - 1800000);
		Client.waitFor(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			// The filter always returns false, because add returns true, so find visits every text
			// field and collects them all; the fourth field collected gets the time in the medium
			// format of the current language.
			Client.find(dialog, JTextField.class, f -> !fields.add(f));
			fields.get(3).setText(DateFormat.getTimeInstance(DateFormat.MEDIUM, new Locale(Circontrol.currentLanguage)).format(to));
			return true;
		});
		Client.press(dialog, Language.get("IDS_10050"));
		// For a To time at 14:07, minute is ":07", and the test waits for a built report whose
		// date control text ends with it.
		String minute = new SimpleDateFormat(":mm").format(to);
		Client.waitFor(() -> view.getBuilt() && Client.find(view, JDateControl.class, d -> d.getText() != null && d.getText().endsWith(minute)) != null);
	}

	@Test
	public void reportPrintCollectsItsPagesWhileAWaitWindowShows()
	{
		Client.click(client.item("REPORT.Daily energy"));
		client.view(ReportView.class, ReportView::getBuilt);
		Client.click(client.item("PRINT"));
		Reports.ReportCollectorDialog collector = Client.window(Reports.ReportCollectorDialog.class);
		// The Daily energy report is expected to make exactly one page.
		assertEquals(1, collector.getNumPages());
		// no printer here: the wait window goes, and the print dialog says so and gives up
		Client.waitFor(() -> !collector.isShowing());
		Client.press(Client.message(""), "OK");
	}

	@Test
	public void reportExportsItsPagesToAFile() throws Exception
	{
		Client.click(client.item("REPORT.Daily energy"));
		client.view(ReportView.class, ReportView::getBuilt);
		// The name is reserved and the file deleted, so a length above zero can only come from the
		// export.
		File file = File.createTempFile("Report", ".csv");
		file.delete();
		Client.click(client.item("EXPORT"));
		// The file chooser may sit in any showing window, so every window is searched.
		JFileChooser chooser = Client.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && Client.find(w, JFileChooser.class, c -> true) != null)
					return Client.find(w, JFileChooser.class, c -> true);
			return null;
		});
		// The file is chosen and approved on the EDT, as a user's choice would be.
		Client.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		TableExportDialog dialog = Client.window(TableExportDialog.class);
		// its OK button lies inside it, and the name keeps its upper-case letter
		JButton ok = Client.waitFor(() -> Client.find(dialog, JButton.class, b -> Language.get("IDS_10050").equals(b.getText())));
		// The point at the bottom-left of OK, converted into the dialog's coordinates, must not
		// lie below the dialog's height.
		assertTrue(Client.onEdt(() -> SwingUtilities.convertPoint(ok, 0, ok.getHeight(), dialog).y <= dialog.getHeight()));
		Client.press(dialog, Language.get("IDS_10213"));
		Client.press(dialog, Language.get("IDS_10050"));
		// The file is read only once it is non-empty, so waitFor polls until the export has
		// written it.
		String text = Client.waitFor(() -> file.length() > 0 ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null);
		// the page's values (its labels are not exported), a cell each
		assertTrue(text, text.contains("12345.6;"));
	}

	@Test
	public void devicePropertiesChangeTheViewShown()
	{
		Client.click(client.item("DEVICE.M1"));
		// The view must show the Voltage L1 label before the properties change, so the later check
		// sees a change.
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()) && Client.find(v, JLabel.class, l -> "Voltage L1 (V)".equals(l.getText())) != null);
		Client.click(client.item("PROPERTIES"));
		DeviceProperties properties = Client.window(DeviceProperties.class);
		// The first column holds icons whose description names the view; the Energy row is
		// selected, and null keeps the wait going while it is missing.
		Client.waitFor(() -> {
			JTable table = Client.find(properties, JTable.class, t -> true);
			for (int r = 0; r < table.getRowCount(); r++)
				if ("Energy".equals(((ImageIcon) table.getValueAt(r, 0)).getDescription()))
				{
					table.setRowSelectionInterval(r, r);
					return true;
				}
			return null;
		});
		Client.press(properties, Language.get("IDS_10050"));
		// Confirming with Energy must bring a device view with the Active energy label.
		client.view(DeviceView.class, v -> Client.find(v, JLabel.class, l -> "Active energy (kWh)".equals(l.getText())) != null);
	}

	/** The ids of the tree's nodes below the node, a group's in brackets. */
	private static String ids(TreeModel model, Object node)
	{
		// Groups show their children in brackets and siblings are comma-separated, for example
		// "GROUP.Main building(M1,M2)" for a group holding M1 and M2.
		String ids = "";
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			Object child = model.getChild(node, i);
			ids += ((DeviceInfo) ((DefaultMutableTreeNode) child).getUserObject()).getId();
			ids += model.getChildCount(child) > 0 ? "(" + ids(model, child) + ")" : "";
			ids += i < model.getChildCount(node) - 1 ? "," : "";
		}
		return ids;
	}

	@Test
	public void devicesStatusShowsTheDevicesWithTheirStateAndOpensTheChosenOne() throws Exception
	{
		Client.click(client.item("DEVICES_STATUS"));
		// The groups tree counts as loaded once it has more than one row.
		StatusTreeView view = client.view(StatusTreeView.class, v -> Client.find(v, JTree.class, t -> t.getRowCount() > 1) != null);
		JTree tree = Client.find(view, JTree.class, t -> true);
		DevicesStatusSetupView setup = (DevicesStatusSetupView) view.getSetupView();
		// The groups view lists both groups with their devices, then G1 outside any group.
		assertEquals("GROUP.Main building(M1,M2),GROUP.Workshop(T1),G1", Client.onEdt(() -> ids(tree.getModel(), tree.getModel().getRoot())));
		assertEquals("GROUPS", setup.getType());
		assertTrue(view.hasProperties());
		// Row 1 is M1, the first child of the group on row 0, and its DeviceInfo must carry an
		// image and its description.
		DeviceInfo m1 = Client.onEdt(() -> (DeviceInfo) ((DefaultMutableTreeNode) tree.getPathForRow(1).getLastPathComponent()).getUserObject());
		assertTrue(m1.getImage() != null && m1.getDescription().contains("Incoming supply"));
		Vector<ToolButtonEvent> events = new Vector<ToolButtonEvent>();
		view.addToolButtonListener(events::add);
		// a group can't be monitored
		Client.onEdt(() -> {
			// Row 0 is a group, so actionPerformed must fire no ToolButtonEvent.
			tree.setSelectionRow(0);
			view.actionPerformed(null);
			return null;
		});
		assertEquals(0, events.size());

		// the choice comes while an answer for the groups waits to be read
		Thread.sleep(2 * Circontrol.getSleepTimeApp());
		view.changeView("DEVICES");
		// The devices tree is a new JTree, so the groups tree is excluded from the search.
		JTree devices = Client.waitFor(() -> Client.find(view, JTree.class, t -> t != tree && t.getRowCount() > 0));
		assertEquals("M1,M2,T1,G1", Client.onEdt(() -> ids(devices.getModel(), devices.getModel().getRoot())));
		Client.onEdt(() -> {
			devices.setSelectionRow(0);
			return null;
		});
		assertEquals("M1", view.getSelectedDevices().firstElement().getId());
		Client.onEdt(() -> {
			// With M1 selected, actionPerformed opens its device view, the main meter.
			view.actionPerformed(null);
			return null;
		});
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
	}

	@Test
	public void eventsViewerListsTheEvents()
	{
		Client.click(client.item("ALTATEC"));
		// The events viewer counts as loaded once its table has rows.
		AltaTecView view = client.view(AltaTecView.class, v -> hasRows(v));
		// the day before this one, "<<", holds none
		Client.click(Client.waitFor(() -> Client.find(view, JButton.class, b -> "<<".equals(b.getText()) && b.isEnabled())));
		// The wait is for a table with zero rows, not for the view to change.
		client.view(AltaTecView.class, v -> Client.find(v, JTable.class, t -> t.getRowCount() == 0) != null);
	}

	@Test
	public void deviceEventsTableListsTheDeviceEvents()
	{
		// the screen's button to the device, then the device view's button to its events
		Client.click(client.item("SCREEN.Generator"));
		Client.click(Client.waitFor(() -> Client.find(client.main.activeView, JShowDeviceControl.class, b -> b.isShowing())));
		DeviceView device = client.view(DeviceView.class, v -> Client.find(v, JShowDeviceEventsControl.class, b -> b.isShowing()) != null);
		Client.click(Client.find(device, JShowDeviceEventsControl.class, b -> true));
		DeviceEventsView view = client.view(DeviceEventsView.class, v -> hasRows(v));
		// The setup of the device events view must name G1 as the device behind the screen's
		// button.
		assertEquals("G1", ((DeviceEventsSetupView) view.getSetupView()).getValue("device", 0));
	}

	@Test
	public void graphOfAChosenVariable() throws Exception
	{
		// from a screen: the device is chosen by its name in the devices tree
		Client.click(client.item("SCREEN.Plant"));
		client.view(ScadaView.class, v -> true);
		// Coming from a screen, GRAPH first asks for a device in a DevicesSelectionDialog.
		Client.click(client.item("GRAPH"));
		DevicesSelectionDialog devices = Client.window(DevicesSelectionDialog.class);
		// Rows are expanded one by one, so nested devices become rows as the loop goes; the nodes
		// hold JLabels, and false keeps the wait going until Workshop sensor is found.
		Client.waitFor(() -> {
			JTree tree = Client.find(devices, JTree.class, t -> true);
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				tree.expandRow(r);
				if ("Workshop sensor".equals(((JLabel) ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject()).getText()))
				{
					tree.setSelectionRow(r);
					return true;
				}
			}
			return false;
		});
		Client.press(devices, Language.get("IDS_10050"));
		chooseVariable("Temperature");
		GraphView view = client.view(GraphView.class, v -> true);
		// The graph's first variable must be the temperature of T1.
		assertEquals("T1.T", view.getSetupView().getValue("var", 0));
		// Options > Properties > the subset: the colour chosen in its dialog is the one painted
		Graph graph = Client.waitFor(() -> Client.find(view, Graph.class, g -> g.getWidth() > 0));
		Color chosen = new Color(200, 0, 120);
		// Before the change, no pixel of the graph has the chosen colour.
		assertEquals(0L, (long) Client.onEdt(() -> pixels(graph, chosen)));
		Client.click(client.item("PROPERTIES"));
		// SUBSET.0.0.0 is the subset's item in the properties menu, and it counts only while it is
		// showing.
		JMenuItem subset = Client.waitFor(() -> Client.find(client.frame, JMenuItem.class, i -> "SUBSET.0.0.0".equals(i.getActionCommand()) && i.isShowing()));
		// the menu closes, as a user's click closes it
		SwingUtilities.invokeLater(MenuSelectionManager.defaultManager()::clearSelectedPath);
		Client.click(subset);
		GRepresentationDialog dialog = Client.window(GRepresentationDialog.class);
		// The swatch is the panel that has the dialog among its mouse listeners.
		JPanel swatch = Client.find(dialog, JPanel.class, p -> Arrays.asList(p.getMouseListeners()).contains(dialog));
		// The click opens a colour chooser owned by the dialog, so it is posted with invokeLater
		// and the chooser is found among the owned windows.
		SwingUtilities.invokeLater(() -> swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JColorChooser chooser = Client.waitFor(() -> {
			for (Window w : dialog.getOwnedWindows())
				if (w.isShowing())
					return Client.find(w, JColorChooser.class, c -> true);
			return null;
		});
		SwingUtilities.invokeLater(() -> chooser.setColor(chosen));
		// The chooser's window is confirmed with the look and feel's own OK text.
		Client.press(SwingUtilities.getWindowAncestor(chooser), UIManager.getString("ColorChooser.okText"));
		Client.press(dialog, Language.get("IDS_10050"));
		// After the dialog is confirmed, at least one pixel painted in the chosen colour must
		// appear.
		assertTrue(Client.waitFor(() -> pixels(graph, chosen) > 0));
	}

	/** How many pixels of the colour the graph paints (on the EDT). */
	private static long pixels(Graph graph, Color color)
	{
		// A TYPE_INT_RGB image reports its pixels with alpha 255, the same as Color.getRGB gives
		// for an opaque colour, so the colours compare exactly.
		BufferedImage image = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		graph.paint(image.getGraphics());
		return Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())).filter(p -> p == color.getRGB()).count();
	}

	@Test
	public void tableOfAChosenVariable() throws Exception
	{
		Client.click(client.item("DEVICE.M2"));
		client.view(DeviceView.class, v -> "Lighting meter".equals(v.getTitle()));
		Client.click(client.item("TABLE"));
		chooseVariable("Active power", "Voltage L1");
		// The table counts as ready once it has a column for each chosen variable.
		TableView view = client.view(TableView.class, v -> hasColumn(v, "Active power") && hasColumn(v, "Voltage L1"));
		// Options > Properties: the variable removed from the list leaves the table
		Client.click(client.item("PROPERTIES"));
		JDialog properties = Client.window(JDialog.class, d -> Language.get("IDS_10130").equals(d.getTitle()));
		Client.onEdt(() -> {
			// Selecting M2.V1 in the list, then pressing IDS_10132, takes the voltage variable out
			// before the dialog is confirmed.
			Client.find(properties, JList.class, l -> true).setSelectedValue("M2.V1", false);
			return null;
		});
		Client.press(properties, Language.get("IDS_10132"));
		Client.press(properties, Language.get("IDS_10050"));
		// The same view instance must keep Active power and lose the Voltage L1 column.
		client.view(TableView.class, v -> v == view && hasColumn(v, "Active power") && !hasColumn(v, "Voltage L1"));
	}
}
