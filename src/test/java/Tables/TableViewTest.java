/*
 * Opens table views in real frames against a test engine shared by the whole class. Each view is
 * built from a setup holding the engine URL and tag/value pairs. show() then waits for the view's
 * request to answer before the asserts read the table. Tests cover row counts for a one-day
 * period, exports to CSV, text and PNG, a toolbar request that replaces the setup's period, and
 * the event views that reuse TableView. A variable the engine does not know leaves an empty view
 * with no export.
 */
package Tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import AltaTec.AltaTecSetupView;
import AltaTec.AltaTecView;

import Base.EmptyView;

import DeviceEvents.DeviceEventsSetupView;
import DeviceEvents.DeviceEventsView;

import Events.JDefinedToolButtonEvent;

import Views.StandInEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Table views against the engine stand-in: the rows asked for a period, the events tables that run
 * through TableView, the "not available" answer, the export of what is shown and its toolbar.
 */
public class TableViewTest {

	@ClassRule
	public static StandInEngine server = new StandInEngine();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Polls up to 150 times at 100 ms (15 s) until the view has a table or no layout thread is
	 * left. It reads both fields under the view's monitor. A view with no answer still returns, so
	 * an assert fails instead of a hang.
	 */
	static <V extends TableView> V show(V view) throws Exception {
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		frame.setSize(800, 600);
		frame.setVisible(true);
		for (int i = 0; i < 150; i++) {
			boolean answered;
			synchronized (view) {
				answered = view.table != null || view.tableLayoutThread == null;
			}
			if (answered)
				break;
			Thread.sleep(100);
		}
		// the answer is shown, then laid out, on the Swing thread
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		return view;
	}

	static void close(TableView view) {
		view.frozenView(true);
		((JFrame) view.getTopLevelAncestor()).dispose();
	}

	/**
	 * tagsValues alternate tag and value. "var","M1.V1","M1.V1","T" adds var=M1.V1 and then
	 * M1.V1=T, so an odd count throws on the missing value.
	 */
	static <S extends TableSetupView> S setup(S setup, String... tagsValues) {
		setup.setUrl("127.0.0.1:" + server.getPort());
		for (int i = 0; i < tagsValues.length; i += 2)
			setup.addTagValue(tagsValues[i], tagsValues[i + 1]);
		return setup;
	}

	@Test
	public void showsASampleRowPerHourOfTheDayAndExportsThem() throws Exception {
		TableView view = show(new TableView(setup(new TableSetupView(), "var", "M1.V1", "M1.V1", "T", "var", "T1.T", "T1.T", "T",
				"begin", "01012026000000", "end", "02012026000000", "groupBy", "DAY")));
		try {
			// A begin and end one day apart give 25 rows, the hours 00 to 24 with both ends
			// included. The columns are the date plus the two variables, 3 in all.
			assertEquals(25, view.table.getDefinedTable().getRowCount());
			assertEquals(3, view.table.getDefinedTable().getColumnCount());
			assertTrue(view.getTitle().endsWith(" - Energy Monitor"));
			assertTrue(view.hasProperties() && view.hasExport() && view.hasPrint());
			assertEquals("T", view.getSelectedVariables().get("T1.T"));

			File csv = folder.newFile("t.csv");
			assertTrue(view.export(csv, ".csv"));
			List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
			// 26 lines are the header plus 25 rows, and each cell must equal the text the table
			// XML holds.
			assertEquals(26, lines.size());
			assertEquals("Date;Main meter Voltage L1 (V);Workshop sensor Temperature (C)", lines.get(0));
			for (int r = 0; r < 25; r++) {
				String[] cells = lines.get(r + 1).split(";");
				for (int c = 0; c < 3; c++)
					assertEquals(view.table.getTableXML().getRows().get(r).getColumns().get(c).getText(), cells[c]);
			}

			File txt = folder.newFile("t.txt");
			assertTrue(view.export(txt, ".txt"));
			lines = Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8);
			assertEquals("Energy Monitor", lines.get(0));
			// The text export adds a title line, giving 27 lines with tab-separated cells.
			assertEquals(27, lines.size());
			assertTrue(lines.get(1).contains("\t"));

			File png = folder.newFile("t.png");
			assertTrue(view.export(png, ".png"));
			// The image must be at least as tall as the 25 rows.
			assertTrue(ImageIO.read(png).getHeight() > 25 * view.table.getDefinedTable().getRowHeight(0) - 1);

			// The table's first toolbar button asks the day before: its begin and end replace the setup's.
			TableXML first = view.table.getTableXML();
			view.definedToolButtonEvent(new JDefinedToolButtonEvent(view, 1999 + 1000));
			TableXML shown = first;
			// Waits up to 15 s for the view to swap in a new TableXML. After that, the setup holds
			// a single begin tag equal to the new first row's id.
			for (int i = 0; i < 150 && shown == first; i++) {
				Thread.sleep(100);
				synchronized (view) {
					shown = view.table.getTableXML();
				}
			}
			assertEquals("31122025000000", view.getSetupView().getValue("begin", 0));
			assertEquals(1, view.getSetupView().getNumberOfTags("begin"));
			assertEquals("31122025000000", view.table.getTableXML().getRows().get(0).getId());
			assertEquals(25, view.table.getDefinedTable().getRowCount());
		} finally {
			close(view);
		}
	}

	@Test
	public void eventTablesRunThroughTheTableViewAndUnknownVariablesAreNotAvailable() throws Exception {
		AltaTecView events = show(new AltaTecView(setup(new AltaTecSetupView(), "groupBy", "DAY")));
		DeviceEventsView deviceEvents = show(new DeviceEventsView(setup(new DeviceEventsSetupView(), "device", "M1")));
		TableView unknown = show(new TableView(setup(new TableSetupView(), "var", "M9.X", "M9.X", "T")));
		try {
			// Both event views show 5 columns, and the events view offers no properties.
			assertEquals(5, events.table.getDefinedTable().getColumnCount());
			assertEquals("Date", events.table.getDefinedTable().getColumnName(0));
			assertFalse(events.hasProperties());
			assertEquals(5, deviceEvents.table.getDefinedTable().getColumnCount());
			// The unknown variable leaves no table, an EmptyView in its place and no export.
			assertTrue(unknown.table == null);
			assertTrue(unknown.view.getComponent(0) instanceof EmptyView);
			assertFalse(unknown.hasExport());
		} finally {
			close(events);
			close(deviceEvents);
			close(unknown);
		}
	}
}
