/*
 * Edits a page footer's visibility and number format. A checkbox toggles the footer, and a combo
 * box filled from Footer.getSupportedFormats and rendered through Footer.getFormatText picks the
 * format. Changes from either control go out as a PAGEFORMAT property change through
 * PagePageFormat, and getFooter builds a fresh Footer from the current state. The combo box is
 * enabled only while the checkbox is ticked.
 */
package Base.Panels.Configuration;

import Base.Language;
import Base.XCLayout;

import Beans.Generator.Layout.Footer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PaginationFormatPanel extends javax.swing.JPanel implements ChangeListener
{
    private javax.swing.JCheckBox footerVisible;
    private javax.swing.JComboBox footerFormat;
    
    public PaginationFormatPanel(Footer footer) {
        // A null footer falls back to a new Footer, which is only read to seed the controls at the
        // end of the constructor.
        if (footer==null)
            footer = new Footer();
        else
            footer = footer.clone();
        footerVisible = new javax.swing.JCheckBox(Language.get("IDS_15162"));
        // The checkbox starts unticked, before any listener exists. Its real value is applied at
        // the end, once the listeners are attached.
        footerVisible.setSelected(false);
        // A toggle enables the format box only while the box is ticked and fires PAGEFORMAT. The
        // ChangeListener added next fires it again, so one click produces several events.
        footerVisible.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                footerFormat.setEnabled(footerVisible.isSelected());
                PagePageFormat();
            }
        });
        footerVisible.addChangeListener(this);
        
        // The items must be Integers, because both the renderer and getFooter cast them.
        footerFormat = new javax.swing.JComboBox(Footer.getSupportedFormats());
        footerFormat.setRenderer(new ComboBoxFooterRenderer());
        footerFormat.setPreferredSize(new Dimension(100, 20));
        footerFormat.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PagePageFormat();
            }
        });
        
        JLabel formatLabel = new JLabel(Language.get("IDS_15158")+" :");
        JPanel formatPanel = new JPanel();
        // This row holds the label, a spacer and the combo box. Widths scale by 27.94 / dpi: a
        // 100-pixel combo at 96 dpi gives 29.1, so addSize(-29).
        XCLayout xCLayout = new XCLayout(true);
        xCLayout.addSize(-(int)(27.94d*formatLabel.getPreferredSize().width/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(27.94d*footerFormat.getPreferredSize().width/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        formatPanel.setLayout(xCLayout);
        formatPanel.add(formatLabel);
        formatPanel.add(new JPanel());
        formatPanel.add(footerFormat);
        JPanel formatPanel1 = new JPanel();
        
        this.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15161")));
        
        // The vertical layout has three entries, for the checkbox, a spacer and the format row,
        // with heights converted as 25.4 * pixels / dpi.
        xCLayout = new XCLayout(false);
        xCLayout.addSize(-(int)(25.4d*footerVisible.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(25.4d*footerFormat.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        this.setLayout(xCLayout);
        this.add(footerVisible);
        this.add(new JPanel());
        this.add(formatPanel);
        
        // Ticking here fires the item listener, which enables the format box. A value that stays
        // false fires no item event, so the explicit setEnabled covers that case. A format that is
        // not in the list leaves the combo selection unchanged.
        footerVisible.setSelected(footer.isVisible());
        footerFormat.setSelectedItem(footer.getFormat());
        footerFormat.setEnabled(footer.isVisible());
    }
    
    public Footer getFooter() {
        Footer footer = new Footer();
        
        footer.setVisible(footerVisible.isSelected());
        footer.setFormat((Integer)footerFormat.getSelectedItem());
        return footer;
    }
    
    public void setEnabled(boolean enabled) {
        footerVisible.setEnabled(enabled);
        // The format box stays disabled while the footer is unticked, even when the panel itself
        // is enabled.
        footerFormat.setEnabled(enabled && footerVisible.isSelected());
        super.setEnabled(enabled);
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        PagePageFormat();
    }
    /**
     * Null old and new values stop Swing from suppressing the event; listeners re-read getFooter.
     */
    private void PagePageFormat() {
        firePropertyChange("PAGEFORMAT", null, null);
    }
    /**
     * Shows each Integer format through Footer.getFormatText. setOpaque(true) is needed for the
     * background colours to paint, because a JLabel is transparent by default.
     */
    private class ComboBoxFooterRenderer extends JLabel implements ListCellRenderer
    {
        public ComboBoxFooterRenderer() {
            setOpaque(true);
            setVerticalAlignment(CENTER);
        }
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            int footerFormat = ((Integer)value).intValue();
            
            // The selection colours are fixed rather than taken from the list, so they do not
            // follow the look and feel.
            if (isSelected) {
                setBackground(new Color(49, 106, 197));
                setForeground(Color.WHITE);
            } else {
                setBackground(Color.WHITE);
                setForeground(Color.BLACK);
            }
            setText(Footer.getFormatText(footerFormat));
            return this;
        }
    }
}
