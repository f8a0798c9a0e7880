/*
 * Runs a GraphView against the StandInEngine class rule. The view is set up by a GraphSetupView
 * with two variables, a weekly grouping and an end, and is shown in a frame while the Swing thread
 * is polled until a graph appears. It checks the subsets, values, background and title, changes a
 * subset colour, reloads and waits for a new graph that keeps the colour, then exports CSV.
 * frozenView and dispose run in finally.
 */
package Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import Views.StandInEngine;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The graph view against the engine stand-in: a subset per chosen variable with a value per
 * sample of the period, drawn with the user's colours, and a representation changed in the
 * properties that survives a new answer.
 */
public class GraphViewTest {

	@ClassRule
	public static StandInEngine server = new StandInEngine();

	/** A new graph once the view has drawn it (the view draws on the Swing thread). */
	private static GraphXML waitForGraph(GraphView view, GraphXML previous) throws Exception {
		// Polls up to 150 times with 100 ms sleeps, about 15 seconds in all, reading graphXML on
		// the Swing thread; null means no new graph appeared.
		for (int i = 0; i < 150; i++) {
			GraphXML[] shown = new GraphXML[1];
			SwingUtilities.invokeAndWait(() -> shown[0] = view.graphXML);
			// Compared by identity with previous, so after a reload only a new graph object
			// counts.
			if (shown[0] != null && shown[0] != previous)
				return shown[0];
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void drawsASubsetPerVariableAndKeepsTheRepresentationOnANewAnswer() throws Exception {
		GraphSetupView setup = new GraphSetupView();
		setup.setUrl("127.0.0.1:" + server.getPort());
		for (String variable : new String[] {"M1.P", "M2.P"}) {
			setup.addTagValue("var", variable);
			// Each variable gets a var entry plus an entry keyed by its own id, with value T.
			setup.addTagValue(variable, "T");
		}
		setup.addTagValue("groupBy", "WEEK");
		setup.addTagValue("end", "08012026000000");
		GraphView view = new GraphView(setup);
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		frame.setSize(800, 600);
		frame.setVisible(true);
		try {
			GraphXML shown = waitForGraph(view, null);
			List<SubsetXML> subsets = shown.getZones().get(0).getAxis().get(0).getSubsets();
			assertEquals(2, subsets.size());
			assertEquals("M2.P", subsets.get(1).id);
			assertEquals(29, subsets.get(0).values.size());
			assertEquals(Circontrol.getGraphDefaultBGColor(), shown.getGraphInfo().getBackground().getColor());
			assertEquals(1, view.graph.zones.size());
			assertTrue(view.getTitle().endsWith(" - Energy Monitor"));
			assertEquals(2, view.getSelectedVariables().size());

			// The colour is changed on the graph already shown; after the reload the view must
			// carry it into the new graph.
			subsets.get(1).graphInfo.color = Color.MAGENTA;
			view.reload();
			GraphXML again = waitForGraph(view, shown);
			assertNotSame(shown, again);
			SubsetXML kept = again.getZones().get(0).getAxis().get(0).getSubsets().get(1);
			assertEquals(Color.MAGENTA, kept.graphInfo.color);
			assertEquals(29, kept.values.size());

			File csv = File.createTempFile("graph", ".csv");
			assertTrue(view.export(csv, ".csv"));
			List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
			// The CSV has four lines, and its second line splits on ';' into 29 fields.
			assertEquals(4, lines.size());
			assertEquals(29, lines.get(1).split(";").length);
			csv.delete();
		} finally {
			// frozenView(true) is called before the frame is disposed; being in finally, it runs
			// even when an assertion fails.
			view.frozenView(true);
			frame.dispose();
		}
	}
}
