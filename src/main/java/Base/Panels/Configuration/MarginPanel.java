/*
 * Shows four spinners for the top, bottom, left and right margins in millimetres, seeded from a
 * Margins object, and returns the edited values as a new Margins from getMargins. Each spinner
 * reports to stateChanged, which turns every edit into a MARGIN property change, so a container
 * listening on the panel can re-read getMargins. The constructor stacks the rows in a vertical
 * XCLayout, with blank JPanels as spacers. getMarginPanel builds each row as a label, a gap, the
 * spinner, a gap and the unit text.
 */
package Base.Panels.Configuration;

import Base.Language;
import Base.XCLayout;

import Beans.Generator.Layout.Margins;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MarginPanel extends javax.swing.JPanel implements ChangeListener
{
    private JLabel marginTopLabel;
    private JLabel marginBottomLabel;
    private JLabel marginLeftLabel;
    private JLabel marginRightLabel;
    private JSpinner marginTop, marginBottom, marginLeft, marginRight;
    
    public MarginPanel(Margins margins) {
        // A null argument falls back to a fresh Margins. The object is only read here, to seed the
        // spinner models at the end of the constructor.
        Margins default_margins = margins!=null?margins.clone():new Margins();
        marginTopLabel = new JLabel(Language.get("IDS_00739")+" :");
        marginBottomLabel = new JLabel(Language.get("IDS_00740")+" :");
        marginLeftLabel = new JLabel(Language.get("IDS_00706")+" :");
        marginRightLabel = new JLabel(Language.get("IDS_00708")+" :");
        Dimension spinnerDimension = new Dimension(50, 20);
        marginTop = new JSpinner();
        marginTop.addChangeListener(this);
        marginTop.setPreferredSize(spinnerDimension);
        marginBottom = new JSpinner();
        marginBottom.addChangeListener(this);
        marginBottom.setPreferredSize(spinnerDimension);
        marginLeft = new JSpinner();
        marginLeft.addChangeListener(this);
        marginLeft.setPreferredSize(spinnerDimension);
        marginRight = new JSpinner();
        marginRight.addChangeListener(this);
        marginRight.setPreferredSize(spinnerDimension);
        // This is the widest of the four label widths, and it is passed to every row so the
        // spinners line up in one column. For example, widths of 60, 72, 40 and 48 give 72.
        int maxLabelSize = (int)Math.max(Math.max(
                marginTopLabel.getPreferredSize().width,
                marginBottomLabel.getPreferredSize().width),
                Math.max(marginLeftLabel.getPreferredSize().width,
                marginRightLabel.getPreferredSize().width));
        
        setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15157")));
        XCLayout xCLayout = new XCLayout(false);
        // There are nine entries for nine components, with -1d spacers alternating with the four
        // rows. Each row height is converted to millimetres as 25.4 * pixels / dpi, then truncated
        // and negated: a 20-pixel spinner at 96 dpi gives 5.29, so addSize(-5). The adds below
        // follow the same order, so a new row needs a size and a component in matching positions.
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(25.4d*marginTop.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(25.4d*marginBottom.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(25.4d*marginLeft.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(25.4d*marginRight.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        this.setLayout(xCLayout);
        
        this.add(new JPanel());
        this.add(getMarginPanel(maxLabelSize, marginTopLabel, marginTop, "mm"));
        this.add(new JPanel());
        this.add(getMarginPanel(maxLabelSize, marginBottomLabel, marginBottom, "mm"));
        this.add(new JPanel());
        this.add(getMarginPanel(maxLabelSize, marginLeftLabel, marginLeft, "mm"));
        this.add(new JPanel());
        this.add(getMarginPanel(maxLabelSize, marginRightLabel, marginRight, "mm"));
        this.add(new JPanel());
        
        // The models are installed last and replace each JSpinner's default model with a double
        // range from 0 to 100 in steps of 1, so getValue yields Double. SpinnerNumberModel throws
        // IllegalArgumentException if a stored margin lies outside 0..100.
        marginTop.setModel(new SpinnerNumberModel(default_margins.getTop(), 0d, 100d, 1d));
        marginBottom.setModel(new SpinnerNumberModel(default_margins.getBottom(), 0d, 100d, 1d));
        marginLeft.setModel(new SpinnerNumberModel(default_margins.getLeft(), 0d, 100d, 1d));
        marginRight.setModel(new SpinnerNumberModel(default_margins.getRight(), 0d, 100d, 1d));
    }
    /**
     * Builds one horizontal row of five slots. The shared labelSize gives every row the same label
     * column width. Widths scale by 27.94 / dpi rather than the 25.4 used for heights: 72 pixels
     * at 96 dpi gives 20.95, so addSize(-20).
     */
    private JPanel getMarginPanel(int labelSize, JLabel marginLabel, JSpinner marginSpinner, String medidaUnity) {
        JLabel medida = new JLabel(medidaUnity);
        
        XCLayout xCLayout = new XCLayout(true);
        xCLayout.addSize(-(int)(27.94d*labelSize/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(27.94d*marginSpinner.getPreferredSize().width/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(27.94d*medida.getPreferredSize().width/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        JPanel panel = new JPanel(xCLayout);
        
        panel.add(marginLabel);
        panel.add(new JPanel());
        panel.add(marginSpinner);
        panel.add(new JPanel());
        panel.add(medida);
        return panel;
    }
    
    /**
     * Each call builds a new Margins from the current spinner values. The Double casts hold
     * because the constructor's models store Doubles.
     */
    public Margins getMargins() {
        Margins config = new Margins();
        
        config.setTop((Double)marginTop.getValue());
        config.setBottom((Double)marginBottom.getValue());
        config.setLeft((Double)marginLeft.getValue());
        config.setRight((Double)marginRight.getValue());
        return config;
    }
    
    /**
     * JPanel.setEnabled does not reach child components, so each label and spinner is switched
     * explicitly.
     */
    public void setEnabled(boolean enabled) {
        marginTopLabel.setEnabled(enabled);
        marginBottomLabel.setEnabled(enabled);
        marginLeftLabel.setEnabled(enabled);
        marginRightLabel.setEnabled(enabled);
        marginTop.setEnabled(enabled);
        marginBottom.setEnabled(enabled);
        marginLeft.setEnabled(enabled);
        marginRight.setEnabled(enabled);
        super.setEnabled(enabled);
    }
    
    /**
     * Null old and new values mean Swing never drops the event as unchanged, so every spinner
     * change reaches MARGIN listeners. The event carries no values, so listeners must call
     * getMargins.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        firePropertyChange("MARGIN", null, null);
    }
}
