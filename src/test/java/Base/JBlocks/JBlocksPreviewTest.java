/*
 * Measures JTextBlock preview wrapping with the block's own FontMetrics, so the expected lines
 * hold for any font. It also checks JNormBlock preview text against a norm list placed in the
 * static Utils_2.normList.
 */
package Base.JBlocks;

import static org.junit.Assert.assertEquals;

import Beans.Filter;
import Beans.Norm;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;

import org.junit.Test;

/**
 * A block's preview wraps to its width and grows to the lines it needs.
 */
public class JBlocksPreviewTest
{
	@Test
	public void textWrapsToTheWidthAndTheHeightFollows()
	{
		JTextBlock block = new JTextBlock();
		block.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		block.setText("alpha beta gamma\ndelta");
		FontMetrics fm = block.getFontMetrics(block.getFont());
		// This is the height before any width is set; wrapping adds exactly one line of
		// fm.getHeight() to it, as "alpha beta gamma" splits in two.
		int unwrapped = block.getPreferredSize().height;

		block.setSize(fm.stringWidth("alpha beta") + 10 + 2 * 3, 100);
		// The limit is exactly the width of "alpha beta", so that pair still fits on one line and
		// "gamma" moves to the next, while the "\n" still breaks before "delta".
		assertEquals("[alpha beta, gamma, delta]", block.getPreviewLines(fm, fm.stringWidth("alpha beta")).toString());
		assertEquals(unwrapped + fm.getHeight(), block.getPreferredSize().height);
		// a word wider than the block stands alone
		assertEquals("[alpha, beta, gamma, delta]", block.getPreviewLines(fm, 1).toString());
	}

	@Test
	public void normPreviewShowsOnlyTheShownHeaders()
	{
		Filter filter = new Filter("F", "f", true, true, new HashMap<String, Variable>());
		Vector<Filter> filters = new Vector<Filter>();
		filters.add(filter);
		Utils_2.normList = new Vector<Norm>();
		Utils_2.normList.add(new Norm("N", "norm", null, filters));
		try
		{
			JNormBlock block = new JNormMiddleBlock("title", "N", "F");
			block.setShowFilter(false);
			assertEquals("title\nnorm", block.getPreviewText());
			block.setShowTitle(false);
			block.setShowNorm(false);
			assertEquals("", block.getPreviewText());
		}
		finally
		{
			// normList is static, so it is cleared even when an assertion fails.
			Utils_2.normList = null;
		}
	}
}
