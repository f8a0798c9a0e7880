/*
 * Builds Swing components from parsed control descriptions, in two ways. The add...ToComponent
 * helpers place one component at absolute pixel bounds. They convert the description's millimetre
 * coordinates with separate horizontal and vertical dots per inch and a zoom factor, and apply its
 * font only when a Graphics2D is supplied. Each then adds the component to the parent and, when an
 * id map is given, files it under the control's id. addToComponent instead dispatches on the
 * description's runtime type, registers the control's size with the parent's XCLayout and adds a
 * matching component. It also sorts the result into the caller's shared collections: input
 * components, value displays, id lookups and multi-check groups. Layout, box and sheet panels come
 * back with an XCLayout already installed, and a tab pane comes back empty for sheet descriptions
 * to fill.
 */
package LanteVel;

import Base.Circontrol;
import Base.XCLayout;

import Controls.BackgroundControl;
import Controls.BarControl;
import Controls.BoxControl;
import Controls.ButtonControl;
import Controls.CheckControl;
import Controls.ComboControl;
import Controls.ConditionalValueControl;
import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.DigitalValueControl;
import Controls.DynamicImageControl;
import Controls.EditControl;
import Controls.FasorControl;
import Controls.FilterDialogControl;
import Controls.FireSensorControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.FormuleControl;
import Controls.GapControl;
import Controls.HorizontalControl;
import Controls.LabelControl;
import Controls.MonoxideSensorControl;
import Controls.MultiCheckControl;
import Controls.NumericValueControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;
import Controls.ParkingSensorControl;
import Controls.RadioControl;
import Controls.ReportGraphControl;
import Controls.ReportTableControl;
import Controls.ResetMaxMinControl;
import Controls.SetupDialogControl;
import Controls.SheetControl;
import Controls.ShowDeviceControl;
import Controls.ShowDeviceEventsControl;
import Controls.ShowGraphControl;
import Controls.ShowTableControl;
import Controls.StaticImageControl;
import Controls.StatusControl;
import Controls.TabControl;
import Controls.UnknownControl;
import Controls.VerticalControl;

import Events.JEditControlValidationListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The JC class has all the methods needed to create
 * all the java controls from the xml file.
 */

public class JC {

  // Adds a static plain label component to the JComponent, directly
  // from the xml description (LabelControl like)
  public static JComponent addLabelToComponent(JComponent component, LabelControl tlabel, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    JLabelControl label=new JLabelControl();
    FontControl font=tlabel.getFont();
    label.setControl(tlabel);
    label.setText(tlabel.getText());
    label.setEnabled(tlabel.getEnabled());
    // A missing tooltip description yields null, which in Swing leaves the label with no tooltip
    // at all.
    label.setToolTipText(tlabel.getTooltip()!=null?tlabel.getTooltip().getText():null);
    label.setVerticalAlignment(tlabel.getVerticalAlign());
    label.setHorizontalAlignment(tlabel.getHorizontalAlign());
    // The font is applied only when both a font description and a Graphics2D are given; without
    // either, the label keeps its default look-and-feel font and colour. The Swing font is built
    // at dpiFont and scaled by factor, then passed with the text, its orientation and the
    // graphics' metrics to Circontrol.setFont, and the font that call returns is what the label
    // uses.
    if (font!=null && g!=null) {
      label.setFont(Circontrol.setFont(font.getSwingFont(dpiFont, factor),tlabel.getText(), font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
      label.setForeground(font.getColor());
    }
    // A border description becomes a matte border of the same width on all four sides in the
    // border colour; with no border description the label keeps its default border.
    if (tlabel.getBorder() != null) label.setBorder(BorderFactory.createMatteBorder(tlabel.getBorder().getBorderWidth(),tlabel.getBorder().getBorderWidth(),tlabel.getBorder().getBorderWidth(),tlabel.getBorder().getBorderWidth(),tlabel.getBorder().getColor()));
    // Converts millimetres to pixels as dpi times length times factor over 25.4 mm per inch,
    // rounded. For example, at 96 dpi with factor 1, x = 10 gives 96*10/25.4 = 37.8, so 38 pixels;
    // with factor 2 it gives 75.6, so 76. The x axis and width use cxDpi and the y axis and height
    // use cyDpi, so the two axes may have different resolutions.
    label.setBounds((int) Math.round(cxDpi * tlabel.getX() * factor / 25.4), (int) Math.round(cyDpi * tlabel.getY() * factor / 25.4), (int) Math.round(cxDpi * tlabel.getWidth() * factor / 25.4), (int) Math.round(cyDpi * tlabel.getHeight() * factor / 25.4));
    // The parent is dereferenced without a check, so it must not be null here.
    component.add(label);
    // hashJ is optional; with null the label is still added and returned but not registered.
    // Hashtable.put replaces an earlier entry with the same id and throws NullPointerException for
    // a null id.
    if (hashJ!=null) hashJ.put(tlabel.getId(),label);
    return label;
  }

  // Adds a static image label component to a JComponent, directly
  // from the xml description (StaticImageControl)
  public static JComponent addStaticImageToComponent(JComponent component, StaticImageControl timage, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double factor) {
    JImageControl image=new JImageControl();
    image.setControl(timage);
    image.setEnabled(timage.getEnabled());
    image.setToolTipText(timage.getTooltip()!=null?timage.getTooltip().getText():null);
    image.setHorizontalAlignment(timage.getHorizontalAlign());
    image.setVerticalAlignment(timage.getVerticalAlign());
    if (timage.getBorder() != null) image.setBorder(BorderFactory.createMatteBorder(timage.getBorder().getBorderWidth(),timage.getBorder().getBorderWidth(),timage.getBorder().getBorderWidth(),timage.getBorder().getBorderWidth(),timage.getBorder().getColor()));
    // Position is rounded to whole pixels at once, but width and height stay as doubles so the
    // scale factors below come from the exact target size.
    int x=(int) Math.round(cxDpi * timage.getX() * factor / 25.4);
    int y=(int) Math.round(cyDpi * timage.getY() * factor / 25.4);
    // Both axis factors start as the plain zoom factor; they keep that value when the image must
    // stay at its real size, so the icon is only zoomed and not fitted to the box.
    double wi=cxDpi * timage.getWidth() * factor / 25.4, xfactor=factor;
    double he=cyDpi * timage.getHeight() * factor / 25.4, yfactor=factor;
    image.setBounds(x, y, (int) Math.round(wi), (int) Math.round(he));
    // With no image or no icon, the component is still sized, added and registered, but setImage
    // is never called.
    if ((timage.getImage() != null) && (timage.getImage().getIcon() != null)) {
      ImageIcon ic=timage.getImage().getIcon();
      double width=(double)ic.getIconWidth();
      double height=(double)ic.getIconHeight();
      // When fitting is allowed, each axis factor becomes box size over icon size, so the image
      // stretches to fill the bounds. The NaN guard keeps the zoom factor when a converted size is
      // not a number.
      if (!timage.getMaintainRealSize() && !Double.isNaN(wi) && !Double.isNaN(he)) {
        xfactor=wi/width;
        yfactor=he/height;
        // Keeping the aspect ratio makes both axes use the smaller factor so the whole image fits
        // inside the box. Example: a 200 by 100 pixel box and a 400 by 100 icon give 0.5 and 1.0;
        // both become 0.5, so the image comes out 200 by 50.
        if (timage.getMaintainAspectRatio()) {
          if (xfactor<yfactor) yfactor=xfactor;
          else xfactor=yfactor;
        }
      }
      // The icon's image is handed over with separate x and y factors; an OutOfMemoryError thrown
      // while doing so is caught here instead of reaching the caller.
      try { image.setImage(ic.getImage(), xfactor, yfactor); }
      catch (java.lang.OutOfMemoryError e) {
        // This file has a image which goes beyond the memory capabilities
        System.out.println("No hay memoria suficiente... La imagen no se cargará");
        // On memory failure the method returns null before adding or registering anything, so
        // callers must be ready for a null result.
        return null;
      }
    }
    // Unlike the other helpers, this one accepts a null parent: the image is then only built,
    // registered when hashJ is given, and returned.
    if (component!=null) component.add(image);
    if (hashJ!=null) hashJ.put(timage.getId(),image);
    return image;
  }

  // Adds a formula component to the JComponent, directly
  // from the xml description (FormuleControl)
  public static JComponent addFormuleToComponent(JComponent component, FormuleControl tformule, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    FontControl font=tformule.getFont();
    JFormuleControl formule=new JFormuleControl();
    formule.setControl(tformule);
    formule.setText(tformule.getText());
    formule.setEnabled(tformule.getEnabled());
    formule.setToolTipText(tformule.getTooltip()!=null?tformule.getTooltip().getText():null);
    formule.setVerticalAlignment(tformule.getVerticalAlign());
    formule.setHorizontalAlignment(tformule.getHorizontalAlign());
    // Same font rule as the label helper: the font is applied only when both a font description
    // and a Graphics2D exist, with the formula's own text passed to Circontrol.setFont.
    if (font!=null && g!=null) {
      formule.setFont(Circontrol.setFont(font.getSwingFont(dpiFont, factor),tformule.getText(), font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
      formule.setForeground(font.getColor());
    }
    if (tformule.getBorder() != null) formule.setBorder(BorderFactory.createMatteBorder(tformule.getBorder().getBorderWidth(),tformule.getBorder().getBorderWidth(),tformule.getBorder().getBorderWidth(),tformule.getBorder().getBorderWidth(),tformule.getBorder().getColor()));
    // Bounds use the same millimetre-to-pixel conversion, each axis with its own dpi, rounded to
    // whole pixels.
    formule.setBounds((int) Math.round(cxDpi * tformule.getX() * factor / 25.4), (int) Math.round(cyDpi * tformule.getY() * factor / 25.4), (int) Math.round(cxDpi * tformule.getWidth() * factor / 25.4), (int) Math.round(cyDpi * tformule.getHeight() * factor / 25.4));
    // A null parent is not allowed here; it is dereferenced directly.
    component.add(formule);
    if (hashJ!=null) hashJ.put(tformule.getId(),formule);
    return formule;
  }

  // Adds a report graph control to the JComponent, directly
  // from the xml description (ReportGraphControl)
  public static JComponent addReportGraphToComponent(JComponent component, ReportGraphControl treportgraph, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    // Report graphs and tables get no text, alignment or setText call; only font, tooltip, enabled
    // state, border and bounds are copied from the description.
    FontControl font=treportgraph.getFont();
    JReportGraphControl reportgraph=new JReportGraphControl();
    reportgraph.setControl(treportgraph);
    reportgraph.setEnabled(treportgraph.getEnabled());
    reportgraph.setToolTipText(treportgraph.getTooltip()!=null?treportgraph.getTooltip().getText():null);
    if (font!=null && g!=null) {
      // The description's text is still passed to Circontrol.setFont, even though no text is set
      // on the graph component here.
      reportgraph.setFont(Circontrol.setFont(font.getSwingFont(dpiFont, factor),treportgraph.getText(), font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
      reportgraph.setForeground(font.getColor());
    }
    if (treportgraph.getBorder() != null) reportgraph.setBorder(BorderFactory.createMatteBorder(treportgraph.getBorder().getBorderWidth(),treportgraph.getBorder().getBorderWidth(),treportgraph.getBorder().getBorderWidth(),treportgraph.getBorder().getBorderWidth(),treportgraph.getBorder().getColor()));
    reportgraph.setBounds((int) Math.round(cxDpi * treportgraph.getX() * factor / 25.4), (int) Math.round(cyDpi * treportgraph.getY() * factor / 25.4), (int) Math.round(cxDpi * treportgraph.getWidth() * factor / 25.4), (int) Math.round(cyDpi * treportgraph.getHeight() * factor / 25.4));
    component.add(reportgraph);
    if (hashJ!=null) hashJ.put(treportgraph.getId(),reportgraph);
    return reportgraph;
  }

  // Adds a report table component to the JComponent, directly
  // from the xml description (ReportTableControl)
  public static JComponent addReportTableToComponent(JComponent component, ReportTableControl treporttable, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    // Built with exactly the same steps as the report graph helper above, only with the table
    // component class.
    FontControl font=treporttable.getFont();
    JReportTableControl reporttable=new JReportTableControl();
    reporttable.setControl(treporttable);
    reporttable.setEnabled(treporttable.getEnabled());
    reporttable.setToolTipText(treporttable.getTooltip()!=null?treporttable.getTooltip().getText():null);
    if (font!=null && g!=null) {
      reporttable.setFont(Circontrol.setFont(font.getSwingFont(dpiFont, factor),treporttable.getText(), font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
      reporttable.setForeground(font.getColor());
    }
    if (treporttable.getBorder() != null) reporttable.setBorder(BorderFactory.createMatteBorder(treporttable.getBorder().getBorderWidth(),treporttable.getBorder().getBorderWidth(),treporttable.getBorder().getBorderWidth(),treporttable.getBorder().getBorderWidth(),treporttable.getBorder().getColor()));
    reporttable.setBounds((int) Math.round(cxDpi * treporttable.getX() * factor / 25.4), (int) Math.round(cyDpi * treporttable.getY() * factor / 25.4), (int) Math.round(cxDpi * treporttable.getWidth() * factor / 25.4), (int) Math.round(cyDpi * treporttable.getHeight() * factor / 25.4));
    component.add(reporttable);
    if (hashJ!=null) hashJ.put(treporttable.getId(),reporttable);
    return reporttable;
   }

  // Adds a bar control to the JComponent, directly
  // from the xml description (BarControl)
  public static JComponent addBarToComponent(JComponent component, BarControl tbar, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    FontControl font=tbar.getFont();
    JBarControl bar=new JBarControl();
    // The bar is the only helper that receives the zoom factor directly, besides the factor
    // already used for its font and bounds.
    bar.setFactor(factor);
    bar.setControl(tbar);
    if (font!=null && g!=null) {
      bar.setFont(Circontrol.setFont(font.getSwingFont(dpiFont, factor),tbar.getText(), font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
      bar.setForeground(font.getColor());
    }
    bar.setEnabled(tbar.getEnabled());
    bar.setToolTipText(tbar.getTooltip()!=null?tbar.getTooltip().getText():null);
    if (tbar.getBorder() != null) bar.setBorder(BorderFactory.createMatteBorder(tbar.getBorder().getBorderWidth(),tbar.getBorder().getBorderWidth(),tbar.getBorder().getBorderWidth(),tbar.getBorder().getBorderWidth(),tbar.getBorder().getColor()));
    // Bounds follow the usual conversion; at 96 dpi and factor 1, a width of 50 mm gives
    // 96*50/25.4 = 188.98, so 189 pixels.
    bar.setBounds((int) Math.round(cxDpi * tbar.getX() * factor / 25.4), (int) Math.round(cyDpi * tbar.getY() * factor / 25.4), (int) Math.round(cxDpi * tbar.getWidth() * factor / 25.4), (int) Math.round(cyDpi * tbar.getHeight() * factor / 25.4));
    component.add(bar);
    if (hashJ!=null) hashJ.put(tbar.getId(),bar);
    // doLayout runs only after setBounds so the bar arranges its children against its final pixel
    // size rather than the zero size a new component starts with.
    bar.doLayout();
    return bar;
  }

  // Adds a plain label date to the JComponent, directly
  // from the xml description (DateControl)
  public static JComponent addDateToComponent(JComponent component, DateControl tdate, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    // Built the same way as a plain label, with text, alignment, font, border and bounds copied in
    // the same order; only the component class differs.
    FontControl font=tdate.getFont();
    JDateControl date=new JDateControl();
    date.setControl(tdate);
    date.setText(tdate.getText());
    date.setEnabled(tdate.getEnabled());
    date.setToolTipText(tdate.getTooltip()!=null?tdate.getTooltip().getText():null);
    date.setVerticalAlignment(tdate.getVerticalAlign());
    date.setHorizontalAlignment(tdate.getHorizontalAlign());
    if (font!=null && g!=null) {
      date.setFont(Circontrol.setFont(font.getSwingFont(dpiFont, factor),tdate.getText(), font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
      date.setForeground(font.getColor());
    }
    if (tdate.getBorder() != null) date.setBorder(BorderFactory.createMatteBorder(tdate.getBorder().getBorderWidth(),tdate.getBorder().getBorderWidth(),tdate.getBorder().getBorderWidth(),tdate.getBorder().getBorderWidth(),tdate.getBorder().getColor()));
    date.setBounds((int) Math.round(cxDpi * tdate.getX() * factor / 25.4), (int) Math.round(cyDpi * tdate.getY() * factor / 25.4), (int) Math.round(cxDpi * tdate.getWidth() * factor / 25.4), (int) Math.round(cyDpi * tdate.getHeight() * factor / 25.4));
    component.add(date);
    if (hashJ!=null) hashJ.put(tdate.getId(),date);
    return date;
  }

  // Adds a conditional control to the JComponent, directly
  // from the xml description (ConditionedControl)
  public static JComponent addConditionedToComponent(ActionListener controlEvent, JComponent component, ConditionedControl tconditioned, Hashtable<String, JComponent> hashJ, double cxDpi, double cyDpi, double dpiFont, double factor, Graphics2D g) {
    FontControl font=tconditioned.getFont();
    JConditionedControl conditioned=new JConditionedControl();
    conditioned.setText(tconditioned.getText());
    // An image description, when present, adds its icon beside the text; without one the component
    // shows text only.
    if (tconditioned.getImage() != null) conditioned.setIcon(tconditioned.getImage().getIcon());
    conditioned.setEnabled(tconditioned.getEnabled());
    conditioned.setToolTipText(tconditioned.getTooltip()!=null?tconditioned.getTooltip().getText():null);
    conditioned.setVerticalAlignment(tconditioned.getVerticalAlign());
    conditioned.setHorizontalAlignment(tconditioned.getHorizontalAlign());
    // Instead of a resolved Swing font, the component receives the raw font description together
    // with dpiFont, factor and both dpi values, so it builds fonts itself; the Graphics2D
    // parameter is not used by this helper.
    conditioned.setFont(font);
    conditioned.setFactor(factor);
    conditioned.setDpiFont(dpiFont);
    conditioned.setCxDpi(cxDpi);
    conditioned.setCyDpi(cyDpi);
    if (tconditioned.getBorder() != null) conditioned.setBorder(BorderFactory.createMatteBorder(tconditioned.getBorder().getBorderWidth(),tconditioned.getBorder().getBorderWidth(),tconditioned.getBorder().getBorderWidth(),tconditioned.getBorder().getBorderWidth(),tconditioned.getBorder().getColor()));
    int bx=(int) Math.round(cxDpi * tconditioned.getX() * factor / 25.4);
    int by=(int) Math.round(cyDpi * tconditioned.getY() * factor / 25.4);
    // Width and height stay unrounded and go to setControl after the bounds are set, so the
    // component gets the exact converted size; for example 25 mm at 96 dpi is 94.49 pixels, while
    // the bounds hold 94.
    double wi=cxDpi * tconditioned.getWidth() * factor / 25.4;
    double he=cyDpi * tconditioned.getHeight() * factor / 25.4;
    conditioned.setBounds(bx, by, (int) Math.round(wi), (int) Math.round(he));
    conditioned.setControl(tconditioned, wi, he);
    // The fixed action command lets one shared listener tell this source apart; the listener is
    // attached only when one is given, so a null controlEvent leaves the component with no action
    // handling.
    conditioned.setActionCommand("ACTIONCONDITIONAL");
    if (controlEvent!=null) conditioned.addActionListener(controlEvent);
    component.add(conditioned);
    if (hashJ!=null) hashJ.put(tconditioned.getId(),conditioned);
    return conditioned;
  }

  // This function adds a java control to the JComponent, directly
  // from the xml description.
  public static JComponent addToComponent(ActionListener controlEvent,
                                          JComponent component,
                                          Control control,
                                          Vector<JComponent> vchecks,
                                          Vector<JValue> vvalues,
                                          Hashtable<String, JComponent> hash,
                                          Vector<JMultiCheckValue> vmcheck,
                                          HashMap<String, String> hCommands) {
    // Branches are tested in order, and the first matching type returns at once; if one
    // description type extends another, the subtype's branch must come earlier or it would never
    // run. Every branch except the tab sheet casts the parent's layout to XCLayout and calls
    // addSize with the control's size before adding the child, so the parent must use an XCLayout
    // or the cast fails.
    if (control instanceof HorizontalControl) {
      // Horizontal layout
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // A horizontal layout becomes a transparent nested panel with a horizontal XCLayout, built
      // with true, and a preferred size explicitly set to zero instead of one computed from its
      // children.
      JLayout rcontrol=new JLayout();
      rcontrol.setControl(control);
      rcontrol.setOpaque(false);
      rcontrol.setPreferredSize(new Dimension(0,0));
      rcontrol.setLayout(new XCLayout(true));
      component.add(rcontrol);
      return rcontrol;
    }
    if (control instanceof VerticalControl) {
      // Vertical layout
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // Same as the horizontal case except that the nested XCLayout is built with false, the
      // vertical direction.
      JLayout rcontrol=new JLayout();
      rcontrol.setControl(control);
      rcontrol.setOpaque(false);
      rcontrol.setPreferredSize(new Dimension(0,0));
      rcontrol.setLayout(new XCLayout(false));
      component.add(rcontrol);
      return rcontrol;
    }
    if (control instanceof BoxControl) {
      // Group of controls inside a titled box (hidden box keeps only its insets)
      BoxControl rcontrol=(BoxControl)control;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      JPanel panel=new JPanel();
      panel.setOpaque(false);
      // The font is read without a null check, so a box description must carry a font.
      panel.setFont(rcontrol.getFont().getSwingFontNormalized());
      panel.setEnabled(rcontrol.getEnabled());
      panel.setToolTipText(rcontrol.getTooltip()!=null?rcontrol.getTooltip().getText():null);
      // A hidden box keeps the space its border would take but draws nothing: an EmptyBorder gets
      // the insets of the etched border, or of the titled border when there is a title, so the
      // children sit where they would in a visible box.
      if (rcontrol.getHide()) {
        if (rcontrol.getText()==null) panel.setBorder(new EmptyBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED).getBorderInsets(panel)));
        else {
          Border b=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),rcontrol.getText(),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,rcontrol.getFont().getSwingFontNormalized(),rcontrol.getFont().getColor());
          panel.setBorder(new EmptyBorder(b.getBorderInsets(panel)));
        }
      }
      else panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),rcontrol.getText(),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,rcontrol.getFont().getSwingFontNormalized(),rcontrol.getFont().getColor()));
      // Children added to the box are stacked with a vertical XCLayout.
      panel.setLayout(new XCLayout(false));
      panel.setForeground(rcontrol.getFont().getColor());
      component.add(panel);
      return panel;
    }
    if (control instanceof TabControl) {
      // Tab layout
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // The tab pane is returned with no tabs; sheet descriptions add tabs to it when it is passed
      // to them as their parent.
      JTabbedPane rcontrol=new JTabbedPane();
      rcontrol.setOpaque(false);
      component.add(rcontrol);
      return rcontrol;
    }
    // A sheet registers no size, and its parent must be a JTabbedPane, such as the one made by the
    // TabControl branch, or the cast below fails.
    if (control instanceof SheetControl) {
      // Tab sheet
      JPanel rcontrol=new JPanel();
      rcontrol.setOpaque(false);
      rcontrol.setLayout(new XCLayout(true));
      rcontrol.setEnabled(control.getEnabled());
      ((JTabbedPane)component).addTab(control.getText(),control.getImage()!=null?control.getImage().getIcon():null,rcontrol);
      // Font and colour are set on the whole tab pane, so the last sheet that has a font decides
      // them for every tab title.
      if (control.getFont() != null) {
        ((JTabbedPane)component).setFont(control.getFont().getSwingFontNormalized());
        ((JTabbedPane)component).setForeground(control.getFont().getColor());
      }
      return rcontrol;
    }
    if (control instanceof GapControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // A gap is an empty transparent panel with no layout manager; it only takes up the size
      // registered for it.
      JPanel panel=new JPanel();
      panel.setLayout(null);
      panel.setOpaque(false);
      component.add(panel);
      return panel;
    }
    if (control instanceof LabelControl) {
      LabelControl rcontrol=(LabelControl)control;
      FontControl font=rcontrol.getFont();
      BackgroundControl bcontrol=rcontrol.getBackground();
      Color color=bcontrol!=null?bcontrol.getColor():null;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      // Alignment prefers the font description's values and falls back to the control's own when
      // there is no font.
      JLabel label=new JLabel(rcontrol.getText(),font!=null?font.getHorizontalAlign():rcontrol.getHorizontalAlign());
      label.setEnabled(rcontrol.getEnabled());
      label.setToolTipText(rcontrol.getTooltip()!=null?rcontrol.getTooltip().getText():null);
      label.setVerticalAlignment(font!=null?font.getVerticalAlign():rcontrol.getVerticalAlign());
      if (font!=null) label.setFont(font.getSwingFontNormalized());
      // With no font the foreground is set to null, which in Swing makes the label use its
      // parent's colour.
      label.setForeground(font!=null?font.getColor():null);
      label.setBackground(color);
      // The label is made opaque only when a background colour exists, because a non-opaque JLabel
      // never paints its background and the colour would have no effect.
      label.setOpaque(color!=null);
      if (rcontrol.getBorder() != null) label.setBorder(BorderFactory.createMatteBorder(rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getColor()));
      component.add(label);
      return label;
    }
    if (control instanceof DynamicImageControl) {
      DynamicImageControl rcontrol=(DynamicImageControl)control;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      JDynamicImageControl image=new JDynamicImageControl();
      image.setDynamicImageControl(rcontrol);
      image.setEnabled(rcontrol.getEnabled());
      image.setToolTipText(rcontrol.getTooltip()!=null?rcontrol.getTooltip().getText():null);
      image.setHorizontalAlignment(rcontrol.getHorizontalAlign());
      image.setVerticalAlignment(rcontrol.getVerticalAlign());
      if (rcontrol.getBorder() != null) image.setBorder(BorderFactory.createMatteBorder(rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getBorderWidth(),rcontrol.getBorder().getColor()));
      // The image is collected in vvalues alongside the numeric and digital value displays, but it
      // is not registered by id.
      vvalues.add(image);
      component.add(image);
      return image;
    }
     if (control instanceof StaticImageControl) {
      StaticImageControl rcontrol=(StaticImageControl)control;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      // Static images in this layout path use the screen resolution for both axes and a factor of
      // 1 and pass no id map, so they are never registered by id. The helper adds the image
      // itself, and its null result on memory failure is passed straight back.
      double dpi=Toolkit.getDefaultToolkit().getScreenResolution();
      return addStaticImageToComponent(component,rcontrol,null,dpi,dpi,1);
     }
    if (control instanceof CheckControl) {
      CheckControl rcontrol=(CheckControl)control;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      JCheckValue check=new JCheckValue(rcontrol.getText());
      check.setOpaque(false);
      if (rcontrol.getFont()!=null) {
        check.setFont(rcontrol.getFont().getSwingFontNormalized());
        check.setForeground(rcontrol.getFont().getColor());
        // Text position follows the font description's alignment, while the box's own alignment
        // further down comes from the control.
        check.setHorizontalTextPosition(rcontrol.getFont().getHorizontalAlign());
        check.setVerticalTextPosition(rcontrol.getFont().getVerticalAlign());
      }
      check.setCheckControl(rcontrol);
      check.setEnabled(rcontrol.getEnabled());
      check.setToolTipText(rcontrol.getTooltip()!=null?rcontrol.getTooltip().getText():null);
      check.setHorizontalAlignment(rcontrol.getHorizontalAlign());
      check.setVerticalAlignment(rcontrol.getVerticalAlign());
      // Links the check to every multi-check built so far; the MultiCheck branch does the reverse
      // with every check built so far, so each pair is linked whichever of the two comes first in
      // the description.
      for (JMultiCheckValue jmultivalue:vmcheck) jmultivalue.addCheck(check);
      check.addSelectedVariables(hCommands);
      // Checks, radio groups, combos and edit fields all land in vchecks, the shared collection of
      // input components.
      vchecks.add(check);
      component.add(check);
      return check;
    }
    if (control instanceof MultiCheckControl) {
      MultiCheckControl rcontrol=(MultiCheckControl)control;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      JMultiCheckValue jmultiCheck=new JMultiCheckValue(rcontrol.getText());
      jmultiCheck.setEnabled(rcontrol.getEnabled());
      if (rcontrol.getFont()!=null) {
        jmultiCheck.setFont(rcontrol.getFont().getSwingFontNormalized());
        jmultiCheck.setForeground(rcontrol.getFont().getColor());
      }
      // The tooltip falls back to the control's text when no tooltip is described.
      jmultiCheck.setToolTipText(rcontrol.getTooltip()!=null?rcontrol.getTooltip().getText():rcontrol.getText());
      // Both checked and unchecked images must be described, because their icons are read without
      // null checks.
      jmultiCheck.setCheckedImage(rcontrol.getCheckedImage().getIcon());
      jmultiCheck.setUncheckedImage(rcontrol.getUncheckedImage().getIcon());
      Vector<String> vchecks2=rcontrol.getChecks();
      jmultiCheck.setIdChecks(vchecks2);
      // Every JCheckValue in vchecks is offered, not only those named in the id list; the
      // instanceof test skips the radio groups, combos and edits that share the vector.
      for (JComponent acheck:vchecks) if (acheck instanceof JCheckValue) jmultiCheck.addCheck((JCheckValue)acheck);
      vmcheck.add(jmultiCheck);
      component.add(jmultiCheck);
      return jmultiCheck;
    }
    if (control instanceof RadioControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      FontControl font=control.getFont();
      JRadioButtons jradiobuttons=new JRadioButtons();
      jradiobuttons.setControl((RadioControl)control);
      jradiobuttons.setEnabled(control.getEnabled());
      if (font!=null) {
        jradiobuttons.setFont(font.getSwingFontNormalized());
        jradiobuttons.setForeground(font.getColor());
      }
      jradiobuttons.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      // The radio group gets hCommands before being collected in vchecks, the same way checks and
      // edit fields do.
      jradiobuttons.addSelectedVariables(hCommands);
      vchecks.add(jradiobuttons);
      component.add(jradiobuttons);
      return jradiobuttons;
    }
    if (control instanceof ComboControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      FontControl font=control.getFont();
      JComboControl jcombo=new JComboControl();
      jcombo.setControl((ComboControl)control);
      jcombo.setEnabled(control.getEnabled());
      if (font!=null) {
        jcombo.setFont(font.getSwingFontNormalized());
        jcombo.setForeground(font.getColor());
      }
      jcombo.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      jcombo.addActionListener(controlEvent);
      // Selected variables are registered only when the combo description has a selected option;
      // the listener, however, is always attached.
      if (((ComboControl)control).getSelectedOption()!=null) jcombo.addSelectedVariables(hCommands);
      vchecks.add(jcombo);
      component.add(jcombo);
      return jcombo;
    }
    if (control instanceof EditControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      FontControl font=control.getFont();
      JEditControl jedit=new JEditControl();
      jedit.setControl((EditControl)control);
      if (font!=null) {
        jedit.setFont(font.getSwingFontNormalized());
        jedit.setForeground(font.getColor());
      }
      jedit.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      jedit.addSelectedVariables(hCommands);
      // controlEvent must also implement JEditControlValidationListener, or this cast throws
      // ClassCastException.
      jedit.addJEditControlValidationListener((JEditControlValidationListener)controlEvent);
      vchecks.add(jedit);
      component.add(jedit);
      return jedit;
    }
    if (control instanceof FilterDialogControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JFilterDialog jfdialog=new JFilterDialog(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jfdialog.setEnabled(control.getEnabled());
      // The font is read without a null check, so filter dialog descriptions must carry a font;
      // FILTERDIALOG is the action command the shared listener sees.
      jfdialog.setFont(control.getFont().getSwingFontNormalized());
      jfdialog.setForeground(control.getFont().getColor());
      jfdialog.setControl((FilterDialogControl)control);
      jfdialog.setActionCommand("FILTERDIALOG");
      jfdialog.addActionListener(controlEvent);
      component.add(jfdialog);
      return jfdialog;
    }
    if (control instanceof SetupDialogControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JSetupDialog jsdialog=new JSetupDialog(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jsdialog.setEnabled(control.getEnabled());
      // Same as the filter dialog branch, with its own component class and SETUPDIALOG as the
      // action command.
      jsdialog.setFont(control.getFont().getSwingFontNormalized());
      jsdialog.setForeground(control.getFont().getColor());
      jsdialog.setControl((SetupDialogControl)control);
      jsdialog.setActionCommand("SETUPDIALOG");
      jsdialog.addActionListener(controlEvent);
      component.add(jsdialog);
      return jsdialog;
    }
    if (control instanceof NumericValueControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JNumericValue jnumericvalue=new JNumericValue();
      jnumericvalue.setEnabled(control.getEnabled());
      jnumericvalue.setNumericValueControl((NumericValueControl)control);
      // A numeric value needs a font description, and its alignment comes from the font rather
      // than from the control.
      jnumericvalue.setFont(control.getFont().getSwingFontNormalized());
      jnumericvalue.setHorizontalAlignment(control.getFont().getHorizontalAlign());
      jnumericvalue.setVerticalAlignment(control.getFont().getVerticalAlign());
      // The border description is handed over unchanged instead of being converted into a matte
      // border as in other branches.
      jnumericvalue.setBorder(control.getBorder());
      vvalues.add(jnumericvalue);
      // The value is registered by id only when it has conditions; its nested values from
      // getValues also go into vvalues, so each is tracked next to the main value.
      if (jnumericvalue.getNumericValueControl().getConditions().size()>0) hash.put(control.getId(),jnumericvalue);
      Vector<JNumericValue> vector=jnumericvalue.getValues();
      for (JNumericValue jn:vector) vvalues.add(jn);
      component.add(jnumericvalue);
      return jnumericvalue;
    }
    if (control instanceof DigitalValueControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JDigitalValue jdigitalvalue=new JDigitalValue();
      jdigitalvalue.setEnabled(control.getEnabled());
      jdigitalvalue.setDigitalValueControl((DigitalValueControl)control);
      jdigitalvalue.setFont(control.getFont().getSwingFontNormalized());
      jdigitalvalue.setHorizontalAlignment(control.getFont().getHorizontalAlign());
      jdigitalvalue.setVerticalAlignment(control.getFont().getVerticalAlign());
      // Unlike the numeric value, a digital value is never registered by id and has no nested
      // values.
      jdigitalvalue.setBorder(control.getBorder());
      vvalues.add(jdigitalvalue);
      component.add(jdigitalvalue);
      return jdigitalvalue;
    }
    if (control instanceof ForceValuesControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JForceValuesControl jforcevalues=new JForceValuesControl(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jforcevalues.setEnabled(control.getEnabled());
      jforcevalues.setControl((ForceValuesControl)control);
      jforcevalues.setFont(control.getFont().getSwingFontNormalized());
      jforcevalues.setForeground(control.getFont().getColor());
      if (control.getBorder() != null) jforcevalues.setBorder(BorderFactory.createMatteBorder(control.getBorder().getBorderWidth(),control.getBorder().getBorderWidth(),control.getBorder().getBorderWidth(),control.getBorder().getBorderWidth(),control.getBorder().getColor()));
      jforcevalues.setActionCommand("FORCEVALUES");
      jforcevalues.addActionListener(controlEvent);
      // JForceValuesControl is iterated directly, and each numeric value it yields goes into
      // vvalues; the control itself is always registered by id.
      for (JNumericValue values:jforcevalues) vvalues.add(values);
      hash.put(control.getId(),jforcevalues);
      component.add(jforcevalues);
      return jforcevalues;
    }
    if (control instanceof BarControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JBarControl jbarcontrol=new JBarControl();
      jbarcontrol.setControl((BarControl)control);
      // In this path the bar gets only its description, with no font, tooltip, border, enabled
      // state or zoom factor; its numeric values join vvalues and the bar is registered by id.
      Vector<JNumericValue> vector=jbarcontrol.getValues();
      for (JNumericValue jn:vector) vvalues.add(jn);
      hash.put(control.getId(),jbarcontrol);
      component.add(jbarcontrol);
      return jbarcontrol;
    }
    if (control instanceof FasorControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JFasorControl jfasorcontrol=new JFasorControl();
      jfasorcontrol.setControl((FasorControl)control);
      // Same pattern as the bar: the phasor's numeric values join vvalues and the component is
      // registered by id.
      Vector<JNumericValue> vector=jfasorcontrol.getValues();
      for (JNumericValue jn:vector) vvalues.add(jn);
      hash.put(control.getId(),jfasorcontrol);
      component.add(jfasorcontrol);
      return jfasorcontrol;
    }
    if (control instanceof ConditionalValueControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JConditionalValueControl jconditionalvaluecontrol=new JConditionalValueControl();
      jconditionalvaluecontrol.setEnabled(control.getEnabled());
      jconditionalvaluecontrol.setControl((ConditionalValueControl)control);
      if (control.getBorder() != null) jconditionalvaluecontrol.setBorder(BorderFactory.createMatteBorder(control.getBorder().getBorderWidth(),control.getBorder().getBorderWidth(),control.getBorder().getBorderWidth(),control.getBorder().getBorderWidth(),control.getBorder().getColor()));
      // Like the bar and phasor, but this component also copies the enabled state and an optional
      // matte border.
      Vector<JNumericValue> vector=jconditionalvaluecontrol.getValues();
      for (JNumericValue jn:vector) vvalues.add(jn);
      hash.put(control.getId(),jconditionalvaluecontrol);
      component.add(jconditionalvaluecontrol);
      return jconditionalvaluecontrol;
    }
    if (control instanceof ResetMaxMinControl) {
      ResetMaxMinControl rcontrol=(ResetMaxMinControl)control;
      ((XCLayout)component.getLayout()).addSize(rcontrol.getSize());
      // The description goes to the constructor rather than to a setControl call, and the font is
      // optional.
      JResetMaxMin jresetmaxmin=new JResetMaxMin(rcontrol);
      jresetmaxmin.setEnabled(rcontrol.getEnabled());
      if (rcontrol.getFont()!=null) {
        jresetmaxmin.setFont(rcontrol.getFont().getSwingFontNormalized());
        jresetmaxmin.setForeground(rcontrol.getFont().getColor());
      }
      jresetmaxmin.setToolTipText(rcontrol.getTooltip()!=null?rcontrol.getTooltip().getText():null);
      jresetmaxmin.setActionCommand("RESETMAXMIN");
      jresetmaxmin.addActionListener(controlEvent);
      component.add(jresetmaxmin);
      return jresetmaxmin;
    }
    if (control instanceof StatusControl) {
      StatusControl usercontrol=(StatusControl)control;
      ((XCLayout)component.getLayout()).addSize(usercontrol.getSize());
      // The status component is neither collected nor registered by id; it is only configured and
      // added.
      JStatus jstatus=new JStatus();
      jstatus.setControl(usercontrol);
      jstatus.setEnabled(control.getEnabled());
      jstatus.setToolTipText(usercontrol.getTooltip()!=null?usercontrol.getTooltip().getText():null);
      if (usercontrol.getFont() != null) {
        jstatus.setFont(usercontrol.getFont().getSwingFontNormalized());
        jstatus.setForeground(usercontrol.getFont().getColor());
      }
      component.add(jstatus);
      return jstatus;
    }
    if (control instanceof ShowTableControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // The four show buttons share one pattern: the description is cast to ButtonControl, a font
      // is required, and a distinct action command (SHOWTABLE, SHOWDEVICEEVENTS, SHOWDEVICE,
      // SHOWGRAPH) tells the shared listener which one fired.
      JShowTableControl jshowtablecontrol=new JShowTableControl(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jshowtablecontrol.setEnabled(control.getEnabled());
      jshowtablecontrol.setControl((ButtonControl)control);
      jshowtablecontrol.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      jshowtablecontrol.setFont(control.getFont().getSwingFontNormalized());
      jshowtablecontrol.setForeground(control.getFont().getColor());
      jshowtablecontrol.setActionCommand("SHOWTABLE");
      jshowtablecontrol.addActionListener(controlEvent);
      component.add(jshowtablecontrol);
      return jshowtablecontrol;
    }
    if (control instanceof ShowDeviceEventsControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JShowDeviceEventsControl jshoweventscontrol=new JShowDeviceEventsControl(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jshoweventscontrol.setEnabled(control.getEnabled());
      jshoweventscontrol.setControl((ButtonControl)control);
      jshoweventscontrol.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      jshoweventscontrol.setFont(control.getFont().getSwingFontNormalized());
      jshoweventscontrol.setForeground(control.getFont().getColor());
      jshoweventscontrol.setActionCommand("SHOWDEVICEEVENTS");
      jshoweventscontrol.addActionListener(controlEvent);
      component.add(jshoweventscontrol);
      return jshoweventscontrol;
    }
    if (control instanceof ShowDeviceControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JShowDeviceControl jshowdevice=new JShowDeviceControl(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jshowdevice.setEnabled(control.getEnabled());
      jshowdevice.setControl((ButtonControl)control);
      jshowdevice.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      jshowdevice.setFont(control.getFont().getSwingFontNormalized());
      jshowdevice.setForeground(control.getFont().getColor());
      jshowdevice.setActionCommand("SHOWDEVICE");
      jshowdevice.addActionListener(controlEvent);
      component.add(jshowdevice);
      return jshowdevice;
    }
    if (control instanceof ShowGraphControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JShowGraphControl jshowgraph=new JShowGraphControl(control.getText(),control.getImage()!=null?control.getImage().getIcon():null);
      jshowgraph.setEnabled(control.getEnabled());
      jshowgraph.setControl((ButtonControl)control);
      jshowgraph.setToolTipText(control.getTooltip()!=null?control.getTooltip().getText():null);
      jshowgraph.setFont(control.getFont().getSwingFontNormalized());
      jshowgraph.setForeground(control.getFont().getColor());
      jshowgraph.setActionCommand("SHOWGRAPH");
      jshowgraph.addActionListener(controlEvent);
      component.add(jshowgraph);
      return jshowgraph;
    }
    if (control instanceof ParkingSensorControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // Parking, monoxide and fire sensors send their own action commands to controlEvent and are
      // registered by id; the parking displays, multi-displays and DXVMS signs below are only
      // registered by id and get no listener.
      JParkingSensorControl jparkingsensor=new JParkingSensorControl();
      jparkingsensor.setEnabled(control.getEnabled());
      jparkingsensor.setControl((ParkingSensorControl)control);
      jparkingsensor.setActionCommand("PARKINGSENSOR");
      jparkingsensor.addActionListener(controlEvent);
      hash.put(control.getId(),jparkingsensor);
      component.add(jparkingsensor);
      return jparkingsensor;
    }
    if (control instanceof ParkingDisplayControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JParkingDisplayControl jparkingdisplay=new JParkingDisplayControl();
      jparkingdisplay.setEnabled(control.getEnabled());
      jparkingdisplay.setControl((ParkingDisplayControl)control);
      hash.put(control.getId(),jparkingdisplay);
      component.add(jparkingdisplay);
      return jparkingdisplay;
    }
    if (control instanceof ParkingMultiDisplayControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JParkingMultiDisplayControl jparkingmultidisplay=new JParkingMultiDisplayControl();
      jparkingmultidisplay.setEnabled(control.getEnabled());
      jparkingmultidisplay.setControl((ParkingMultiDisplayControl)control);
      hash.put(control.getId(),jparkingmultidisplay);
      component.add(jparkingmultidisplay);
      return jparkingmultidisplay;
    }
    if (control instanceof ParkingDXVMSControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JParkingDXVMSControl jparkingdxvms=new JParkingDXVMSControl();
      jparkingdxvms.setEnabled(control.getEnabled());
      jparkingdxvms.setControl((ParkingDXVMSControl)control);
      hash.put(control.getId(),jparkingdxvms);
      component.add(jparkingdxvms);
      return jparkingdxvms;
    }
    if (control instanceof MonoxideSensorControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JMonoxideSensorControl jmonoxidesensor=new JMonoxideSensorControl();
      jmonoxidesensor.setEnabled(control.getEnabled());
      jmonoxidesensor.setControl((MonoxideSensorControl)control);
      jmonoxidesensor.setActionCommand("MONOXIDESENSOR");
      jmonoxidesensor.addActionListener(controlEvent);
      hash.put(control.getId(),jmonoxidesensor);
      component.add(jmonoxidesensor);
      return jmonoxidesensor;
    }
    if (control instanceof FireSensorControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      JFireSensorControl jfiresensor=new JFireSensorControl();
      jfiresensor.setEnabled(control.getEnabled());
      jfiresensor.setControl((FireSensorControl)control);
      jfiresensor.setActionCommand("FIRESENSOR");
      jfiresensor.addActionListener(controlEvent);
      hash.put(control.getId(),jfiresensor);
      component.add(jfiresensor);
      return jfiresensor;
    }
    if (control instanceof UnknownControl) {
      ((XCLayout)component.getLayout()).addSize(control.getSize());
      // An unrecognised description still takes its registered size and shows as a plain white
      // panel in that space.
      JPanel rcontrol=new JPanel();
      rcontrol.setBackground(Color.WHITE);
      component.add(rcontrol);
      return rcontrol;
    }
    // When no branch matches, null is returned without adding a component or registering a size,
    // so callers must expect null here as well as after an image memory failure.
    return null;
  }
}
