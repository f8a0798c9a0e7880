/*
 * Shows a screen view and a report view in a real frame, pointed at the engine served on loopback
 * by the class rule. It polls their label texts until the expected number appear, then checks
 * their names and that their numbers fall in given ranges.
 */
package Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.AbstractView;

import Reports.ReportSetupView;
import Reports.ReportView;

import Scada.ScadaSetupView;
import Scada.ScadaView;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A screen and a report, each given its setup view, show the controls the stand-in lays out for
 * them, with the values it gives.
 */
public class ScreenAndReportViewsTest {

	/**
	 * One engine serves every test of the class; it starts before them and stops after.
	 */
	@ClassRule
	public static StandInEngine server = new StandInEngine();

	/**
	 * Collects non-empty label texts depth-first; every component that is a Container is searched
	 * too, so nested panels are reached.
	 */
	private static Vector<String> texts(Container container, Vector<String> texts) {
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().length() > 0)
				texts.add(((JLabel) c).getText());
			if (c instanceof Container)
				texts((Container) c, texts);
		}
		return texts;
	}

	/** The texts of the view once it shows the given number of them. */
	private static Vector<String> show(AbstractView view, int count) throws Exception {
		// The address is host and port only, with no scheme.
		view.getSetupView().setUrl("127.0.0.1:" + server.getPort());
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		frame.setSize(800, 600);
		frame.setVisible(true);
		Vector<String> texts = new Vector<String>();
		try {
			// Polls at most 150 times every 100 ms, about 15 s, and rebuilds the list each time so
			// it shows the current labels.
			for (int i = 0; i < 150 && texts.size() < count; i++) {
				Thread.sleep(100);
				texts = texts(view, new Vector<String>());
			}
			return texts;
		} finally {
			// Runs even when polling throws, so the view is frozen and the frame disposed on every
			// path.
			view.frozenView(true);
			frame.dispose();
		}
	}

	/**
	 * Returns the first unsigned plain decimal within [min, max], else NaN; for example "230.5"
	 * matches 226 to 234, while "-5" or "1e3" never match.
	 */
	private static double number(Vector<String> texts, double min, double max) {
		for (String text : texts)
			if (text.matches("[0-9]+(\\.[0-9]+)?") && Double.parseDouble(text) >= min && Double.parseDouble(text) <= max)
				return Double.parseDouble(text);
		return Double.NaN;
	}

	@Test
	public void screenAndReportShowTheirControlsWithTheirValues() throws Exception {
		Vector<String> screen = show(new ScadaView(new ScadaSetupView("Plant")), 5);
		assertEquals(screen.toString(), 5, screen.size());
		assertTrue(screen.toString(), screen.contains("Main meter") && screen.contains("Workshop"));
		assertTrue(screen.toString(), !Double.isNaN(number(screen, 226, 234)) && !Double.isNaN(number(screen, 18, 26)));

		ReportSetupView report = new ReportSetupView("Daily energy");
		report.addTagValue("end", "02012026000000");
		Vector<String> texts = show(new ReportView(report), 3);
		assertEquals(texts.toString(), 3, texts.size());
		// With min equal to max, only a label that parses to exactly 12345.6 passes.
		assertTrue(texts.toString(), texts.contains("Daily energy") && number(texts, 12345.6, 12345.6) == 12345.6);
	}
}
