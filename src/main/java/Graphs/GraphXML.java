package Graphs;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.TitleControl;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XML of an entire graph.
 */
public class GraphXML {
    /** Graph information */
    public class GraphInfo {
        /** Has zoom? */
        protected boolean hasZoom = true;
        /** Has pan? */
        protected boolean hasPan = true;
        /** Has tooltip? */
        protected boolean hasTooltip = true;
        /** Has magnifying glass? */
        protected boolean hasMagnifyingGlass = true;
        /** Has graph title? */
        protected boolean hasTitle = true;
        /** Graph background */
        protected GBackground background = null;

        /**
         * Constructor
         */
        public GraphInfo() {
        }

        /**
         * Copy constructor
         * @param graphInfo source graph information
         */
        public GraphInfo(GraphInfo graphInfo) {
            this.hasZoom = graphInfo.hasZoom;
            this.hasPan = graphInfo.hasPan;
            this.hasTooltip = graphInfo.hasTooltip;
            this.hasMagnifyingGlass = graphInfo.hasMagnifyingGlass;
            this.hasTitle = graphInfo.hasTitle;
            // The background is cloned rather than shared; a null one stays null.
            if (graphInfo.background != null)
                this.background = graphInfo.background.clone();
            else
                this.background = null;
        }

        /**
         * Set if has zoom
         * @param hasZoom has zoom?
         */
        public void setHasZoom(boolean hasZoom) {
            this.hasZoom = hasZoom;
        }

        /**
         * Set if has pan
         * @param hasPan has pan?
         */
        public void setHasPan(boolean hasPan) {
            this.hasPan = hasPan;
        }

        /**
         * Set if has tooltip
         * @param hasTooltip has tooltip?
         */
        public void setHasTooltip(boolean hasTooltip) {
            this.hasTooltip = hasTooltip;
        }

        /**
         * Set if has magnifying glass
         * @param hasMagnifyingGlass has magnifying glass?
         */
        public void setHasMagnifyingGlass(boolean hasMagnifyingGlass) {
            this.hasMagnifyingGlass = hasMagnifyingGlass;
        }

        /**
         * Set if has title
         * @param hasTitle has title?
         */
        public void setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
        }

        /**
         * Set background
         * @param background background
         */
        public void setBackground(GBackground background) {
            this.background = background;
        }

        /**
         * Get background
         * @return background of the graph
         */
        public GBackground getBackground() {
            return background;
        }
    }

    /** Title of the graph */
    protected TitleControl title = null;
    /** Information on the graph */
    protected GraphInfo graphInfo = null;
    /** List of zones */
    protected Vector<ZoneXML> zones = new Vector<ZoneXML>();
    /** Toolbar of the graph */
    protected ToolBar toolbar = null;
    /** Graph type */
    protected String type = null;
    /** Can change to the table view? */
    protected boolean tableAllowed = true;
    
    // --------------------------------------------------------------------------------------

    /** Information keys */
    protected Vector<String> info = new Vector<String>();
    
    // --------------------------------------------------------------------------------------
    
    /**
     * Constructor
     */
    public GraphXML() {
        this.graphInfo = new GraphInfo();
    }    
    
    /**
     * Copy constructor
     * @param graphXML source graph to copy
     */
    public GraphXML(GraphXML graphXML) {
        this.type = graphXML.type;
        this.tableAllowed = graphXML.tableAllowed;
        // The info list and toolbar are shared with the source; title, zones and graph info get
        // their own copies.
        this.info = graphXML.info;
        if (graphXML.title != null)
            this.title = new TitleControl(graphXML.title);
        this.toolbar = graphXML.toolbar;
        for (ZoneXML zone : graphXML.zones)
            this.zones.add(new ZoneXML(zone));
        this.graphInfo = new GraphInfo(graphXML.graphInfo);
    }
    
    /**
     * Get the graph title
     * @return title of the graph
     */
    public TitleControl getTitle() {
        return this.title;
    }

    /**
     * Get the zones with the graphs
     * @return array of zones
     */
    public Vector<ZoneXML> getZones() {
        return this.zones;
    }

    /**
     * Get last entered zone
     * @return last zone
     */
    public ZoneXML getLastZone() {
        // Vector.lastElement throws NoSuchElementException when there are no zones.
        return this.zones.lastElement();
    }

    /**
     * Get the toolbar
     * @return toolbar
     */
    public ToolBar getToolbar() {
        return this.toolbar;
    }

    /**
     * Get the graph information
     * @return graph information
     */
    public GraphInfo getGraphInfo() {
        return this.graphInfo;
    }

    /**
     * Get graph type
     * @return graph type
     */
    public String getType() {
        return this.type;
    }
    
    /**
     * Set the toolbar
     * @param toolbar toolbar
     */
    public void setToolbar(ToolBar toolbar) {
        this.toolbar = toolbar;
    }
    
    /**
     * Set the graph type
     * @param type graph type
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Allows change to table view?
     * @param tableAllowed allows change to table view
     */
    public void setTableAllowed(boolean tableAllowed) {
        this.tableAllowed = tableAllowed;
    }

    // --------------------------------------------------------------------------------------

    /**
     * Add information
     * @param info information
     */
    public void addInfo(String info) {
        this.info.add(info);
    }
    
    // --------------------------------------------------------------------------------------

    /**
     * Get a subset by its id, searching through all zones and axes
     * @param id id of the subset
     * @param subsets collected found subsets (may be null)
     * @return subset or null if not found
     */
    private SubsetXML getZone(String id, Vector<SubsetXML> subsets) {
        // Searches zone, axis, subset in order and returns the first id match; the match is added
        // to subsets only if not already there.
        for (ZoneXML zone : this.zones) {
            for (AxisXML axisXML : zone.axis) {
                for (SubsetXML subsetXML : axisXML.subsets) {
                    if (subsetXML.id.equals(id)) {
                        if (subsets != null && !subsets.contains(subsetXML))
                            subsets.add(subsetXML);
                        return subsetXML;
                    }
                }
            }
        }
        return null;
    }

    // --------------------------------------------------------------------------------------
    
    /**
     * Set a default foreground color
     * @param foreColor foreground color
     */
    public void setDefaultForeground(Color foreColor) {
        // A null colour is ignored. A title is created when missing and titles are enabled, so it
        // also receives the colour.
        if (foreColor == null)
            return;
        
        // detect
        if (this.title == null && this.graphInfo.hasTitle)
            this.title = new TitleControl();
        if (this.title != null)
            this.title.setColor(foreColor);
        
        for (ZoneXML zoneXML : this.zones)
            zoneXML.setDefaultForeground(foreColor);
    }
    
    /**
     * Set a default background
     * @param background background
     */
    public void setDefaultBackground(GBackground background) {
        if (background == null)
            return;
        
        // detect
        if (this.graphInfo != null)
            this.graphInfo.setBackground(background);
        // The title takes only the colour of the background, not the whole GBackground.
        if (this.title == null && this.graphInfo.hasTitle)
            this.title = new TitleControl();
        if (this.title != null)
            this.title.setBackground(new BackgroundControl(background.getColor()));
        
        for (ZoneXML zoneXML : this.zones)
            zoneXML.setDefaultBackground(background);
    }
    
    // --------------------------------------------------------------------------------------
    
    /**
     * Add the graphXML
     * @param graphXML graph XML
     */
    public void addGraphXML(GraphXML graphXML) {
        // Toolbar and title are taken from the source only when info has entries and none is "ALL"
        // or the matching key; an empty info list keeps the current ones. Graphs built by
        // getGraphInfoNew carry both keys.
        if (this.info.size() > 0 && !this.info.contains("ALL") && !this.info.contains("TOOLBAR"))
            this.toolbar = graphXML.toolbar;
        if (this.info.size() > 0 && !this.info.contains("ALL") && !this.info.contains("GRAPHINFO"))
            this.title = graphXML.title;
        // Display flags are always taken from the source graph.
        this.graphInfo.setHasMagnifyingGlass(graphXML.graphInfo.hasMagnifyingGlass);
        this.graphInfo.setHasPan(graphXML.graphInfo.hasPan);
        this.graphInfo.setHasTitle(graphXML.graphInfo.hasTitle);
        this.graphInfo.setHasTooltip(graphXML.graphInfo.hasTooltip);
        this.graphInfo.setHasZoom(graphXML.graphInfo.hasZoom);
        // A missing source background falls back to the default graph background colour.
        this.graphInfo.setBackground(graphXML.graphInfo.background == null ? new GBackground(Circontrol.getGraphDefaultBGColor()) : graphXML.graphInfo.background);
        // If the title was taken from graphXML above, both graphs share that object, so the
        // setters below change it in both.
        if (this.title == null && graphXML.title != null && graphXML.graphInfo.hasTitle)
            this.title = new TitleControl();
        if (graphXML.title != null && graphXML.graphInfo.hasTitle) {
            this.title.setColor(graphXML.title.getColor() == null ? Circontrol.getGraphDefaultTextColor() : graphXML.title.getColor());
            this.title.setBackground(graphXML.title.getBackground() == null ? new BackgroundControl(Circontrol.getGraphDefaultBGColor()) : graphXML.title.getBackground());
            this.title.setText(graphXML.title.getText());
        }
        
        // collect results into the proper form, using graphXML for titles and legends only
        Vector<SubsetXML> subsets = new Vector<SubsetXML>();
        Vector<ZoneXML> zones = new Vector<ZoneXML>();
        for (ZoneXML graphZone : graphXML.zones) {            
            zones.add(new ZoneXML());
            zones.lastElement().setBackground(new GBackground(graphZone.background != null ? graphZone.background : graphXML.graphInfo.background));
            for (AxisXML graphAxis : graphZone.axis) {
                zones.lastElement().addAxis(new AxisXML());
                for (SubsetXML graphSubset : graphAxis.subsets) {
                    SubsetXML subsetXML = this.getZone(graphSubset.id, subsets);
                    // A subset of graphXML with no match here is skipped, but its zone and axis
                    // are still added, possibly empty.
                    if (subsetXML != null) {
                        SubsetXML graphSubsetXML = graphXML.getZone(graphSubset.id, null);
                        zones.lastElement().axis.lastElement().addSubset(new SubsetXML());
                        zones.lastElement().axis.lastElement().subsets.lastElement().addLegend(new SubsetXML().new Legend(graphSubsetXML.legend));
                        zones.lastElement().axis.lastElement().subsets.lastElement().values = subsetXML.values;
                        zones.lastElement().axis.lastElement().subsets.lastElement().setId(subsetXML.id);
                        zones.lastElement().axis.lastElement().subsets.lastElement().setPeriod(subsetXML.period);
                        zones.lastElement().axis.lastElement().subsets.lastElement().setTitle(graphSubsetXML.title);
                        zones.lastElement().axis.lastElement().subsets.lastElement().setDeviceName(graphSubsetXML.deviceName);
                        zones.lastElement().axis.lastElement().subsets.lastElement().setXDecimals(subsetXML.xDecimals);
                        zones.lastElement().axis.lastElement().subsets.lastElement().setYDecimals(subsetXML.yDecimals);
                        zones.lastElement().axis.lastElement().subsets.lastElement().xMax = subsetXML.xMax;
                        zones.lastElement().axis.lastElement().subsets.lastElement().xMin = subsetXML.xMin;
                        zones.lastElement().axis.lastElement().subsets.lastElement().yMax = subsetXML.yMax;
                        zones.lastElement().axis.lastElement().subsets.lastElement().yMin = subsetXML.yMin;
                        zones.lastElement().axis.lastElement().subsets.lastElement().setGraphInfo(new SubsetXML().new GraphInfo(graphSubset.graphInfo));
                        // add annotations
                        for (AnnotationXML annotationXML : subsetXML.getAnnotations())
                            zones.lastElement().axis.lastElement().subsets.lastElement().addAnnotation(annotationXML);
                        // add AxisXML annotations
                        AxisXML axisXML = this.getAxis(subsetXML);
                        for (int i = 0; i < axisXML.getAnnotations().size(); i++) {
                            AnnotationXML annotationXML = axisXML.getAnnotations().get(i);
                            zones.lastElement().axis.lastElement().addAnnotation(annotationXML);
                            // set visible flag
                            if (graphAxis.getAnnotations().size() > i) {
                                AnnotationXML annotationXMLSource = graphAxis.getAnnotations().get(i);
                                zones.lastElement().axis.lastElement().getLastAnnotation().setVisible(annotationXMLSource.isVisible());
                            }
                        }
                        // deduct the info from axisXML first and graphAxis after so that graphAxis overrides axisXML when supported
                        zones.lastElement().axis.lastElement().xInfo.setIntervals(axisXML.xInfo.intervals);
                        zones.lastElement().axis.lastElement().xInfo.setTitle(axisXML.xInfo.title);
                        zones.lastElement().axis.lastElement().xInfo.setType(axisXML.xInfo.type);
                        zones.lastElement().axis.lastElement().xInfo.setMin(axisXML.xInfo.min);
                        zones.lastElement().axis.lastElement().xInfo.setMax(axisXML.xInfo.max);
                        zones.lastElement().axis.lastElement().xInfo.setBackground(graphAxis.xInfo.graphInfo.background);
                        zones.lastElement().axis.lastElement().xInfo.setBaseLineColor(graphAxis.xInfo.graphInfo.baseLineColor);
                        zones.lastElement().axis.lastElement().xInfo.setDrawBaseLine(graphAxis.xInfo.graphInfo.drawBaseLine);
                        zones.lastElement().axis.lastElement().xInfo.setDrawTexts(graphAxis.xInfo.graphInfo.drawTexts);
                        zones.lastElement().axis.lastElement().xInfo.setDrawTicks(graphAxis.xInfo.graphInfo.drawTicks);
                        zones.lastElement().axis.lastElement().xInfo.setDrawTitle(graphAxis.xInfo.graphInfo.drawTitle);
                        zones.lastElement().axis.lastElement().xInfo.setFixedHeight(graphAxis.xInfo.graphInfo.fixedHeight);
                        zones.lastElement().axis.lastElement().xInfo.setGapX(graphAxis.xInfo.graphInfo.gapX);
                        zones.lastElement().axis.lastElement().xInfo.setGapY(graphAxis.xInfo.graphInfo.gapY);
                        zones.lastElement().axis.lastElement().xInfo.setPosition(graphAxis.xInfo.graphInfo.position);
                        zones.lastElement().axis.lastElement().xInfo.setTextColor(graphAxis.xInfo.graphInfo.textColor);
                        zones.lastElement().axis.lastElement().xInfo.setTextFont(graphAxis.xInfo.graphInfo.textFont);
                        zones.lastElement().axis.lastElement().xInfo.setTicksColor(graphAxis.xInfo.graphInfo.ticksColor);
                        zones.lastElement().axis.lastElement().xInfo.setTicksLength(graphAxis.xInfo.graphInfo.ticksLength);
                        // A missing x title colour falls back to the graph default text colour, as
                        // on the y axis.
                        zones.lastElement().axis.lastElement().xInfo.setTitleColor(graphAxis.xInfo.graphInfo.titleColor == null ? Circontrol.getGraphDefaultTextColor() : graphAxis.xInfo.graphInfo.titleColor);
                        zones.lastElement().axis.lastElement().xInfo.setTitleFont(graphAxis.xInfo.graphInfo.titleFont);
                        zones.lastElement().axis.lastElement().xInfo.setTitleOrientation(graphAxis.xInfo.graphInfo.titleOrientation);
                        // Fixed values are added only while handling graphAxis's first subset: its
                        // own list when non-empty, otherwise this graph's. If that first subset
                        // has no match, the axis gets none.
                        if (graphSubset == graphAxis.subsets.firstElement()) {
                            // add fixed values
                            for (GValText text : (graphAxis.xInfo.fixedValues == null || graphAxis.xInfo.fixedValues.size() <= 0 ? axisXML.xInfo.fixedValues : graphAxis.xInfo.fixedValues))
                                zones.lastElement().axis.lastElement().xInfo.addFixedValue(text);
                        }
                        zones.lastElement().axis.lastElement().yInfo.setTitle(axisXML.yInfo.title);
                        zones.lastElement().axis.lastElement().yInfo.setType(axisXML.yInfo.type);
                        zones.lastElement().axis.lastElement().yInfo.setBackground(graphAxis.yInfo.graphInfo.background);
                        zones.lastElement().axis.lastElement().yInfo.setBaseLineColor(graphAxis.yInfo.graphInfo.baseLineColor);
                        zones.lastElement().axis.lastElement().yInfo.setDrawBaseLine(graphAxis.yInfo.graphInfo.drawBaseLine);
                        zones.lastElement().axis.lastElement().yInfo.setDrawTexts(graphAxis.yInfo.graphInfo.drawTexts);
                        zones.lastElement().axis.lastElement().yInfo.setDrawTicks(graphAxis.yInfo.graphInfo.drawTicks);
                        zones.lastElement().axis.lastElement().yInfo.setDrawTitle(graphAxis.yInfo.graphInfo.drawTitle);
                        zones.lastElement().axis.lastElement().yInfo.setFixedWidth(graphAxis.yInfo.graphInfo.fixedWidth);
                        zones.lastElement().axis.lastElement().yInfo.setGapX(graphAxis.yInfo.graphInfo.gapX);
                        zones.lastElement().axis.lastElement().yInfo.setGapY(graphAxis.yInfo.graphInfo.gapY);
                        zones.lastElement().axis.lastElement().yInfo.setPosition(graphAxis.yInfo.graphInfo.position);
                        zones.lastElement().axis.lastElement().yInfo.setTextColor(graphAxis.yInfo.graphInfo.textColor);
                        zones.lastElement().axis.lastElement().yInfo.setTextFont(graphAxis.yInfo.graphInfo.textFont);
                        zones.lastElement().axis.lastElement().yInfo.setTicksColor(graphAxis.yInfo.graphInfo.ticksColor);
                        zones.lastElement().axis.lastElement().yInfo.setTicksLength(graphAxis.yInfo.graphInfo.ticksLength);
                        zones.lastElement().axis.lastElement().yInfo.setTitleColor(graphAxis.yInfo.graphInfo.titleColor == null ? Circontrol.getGraphDefaultTextColor() : graphAxis.yInfo.graphInfo.titleColor);
                        zones.lastElement().axis.lastElement().yInfo.setTitleFont(graphAxis.yInfo.graphInfo.titleFont);
                        zones.lastElement().axis.lastElement().yInfo.setTitleOrientation(graphAxis.yInfo.graphInfo.titleOrientation);
                        // deduct the info from axisXML first and graphAxis after so that graphAxis overrides axisXML when supported
                        zones.lastElement().axis.lastElement().yInfo.setMin(graphAxis.yInfo.min);
                        zones.lastElement().axis.lastElement().yInfo.setMax(graphAxis.yInfo.max);
                        if (graphSubset == graphAxis.subsets.firstElement()) {
                            // add fixed values
                            for (GValText text : (graphAxis.yInfo.fixedValues == null || graphAxis.yInfo.fixedValues.size() <= 0 ? axisXML.yInfo.fixedValues : graphAxis.yInfo.fixedValues))
                                zones.lastElement().axis.lastElement().yInfo.addFixedValue(text);
                        }
                    }
                }
            }
        }
        
        // update
        this.zones = zones;
    }
    
    // --------------------------------------------------------------------------------------

    /**
     * Get the graph without the data, only with the information
     * @return graph info
     */
    public GraphXML getGraphInfoNew() {
        // Builds a copy with the same zones, axes, subsets and display settings but no values;
        // axis annotations become blank ones carrying only the visible flag. The "GRAPHINFO" and
        // "TOOLBAR" keys make addGraphXML on the result keep its own toolbar and title.
        GraphXML graphXML = new GraphXML();
        graphXML.info.add("GRAPHINFO");
        graphXML.info.add("TOOLBAR");
        
        // Toolbar and background are shared by reference with this graph, not copied.
        graphXML.toolbar = this.toolbar;
        // copy information
        graphXML.graphInfo.setHasMagnifyingGlass(this.graphInfo.hasMagnifyingGlass);
        graphXML.graphInfo.setHasPan(this.graphInfo.hasPan);
        graphXML.graphInfo.setHasTitle(this.graphInfo.hasTitle);
        graphXML.graphInfo.setHasTooltip(this.graphInfo.hasTooltip);
        graphXML.graphInfo.setHasZoom(this.graphInfo.hasZoom);
        graphXML.graphInfo.setBackground(this.graphInfo.background);
        // A title is created only when this graph has one and titles are enabled.
        if (graphXML.title == null && this.title != null && this.graphInfo.hasTitle)
            graphXML.addTitle();
        if (this.title != null && this.graphInfo.hasTitle) {
            graphXML.title.setColor(this.title.getColor() == null ? Circontrol.getGraphDefaultTextColor() : this.title.getColor());
            graphXML.title.setBackground(this.title.getBackground() == null ? new BackgroundControl(Circontrol.getGraphDefaultBGColor()) : this.title.getBackground());
            graphXML.title.setText(this.title.getText());
        }
        // fill the graphXML object with all the information found (not values)
        for (ZoneXML zoneXML : this.zones) {
            graphXML.addZone(new ZoneXML());
            graphXML.zones.lastElement().setBackground(new GBackground(zoneXML.background != null ? zoneXML.background : this.graphInfo.background));
            for (AxisXML axisXML : zoneXML.axis) {
                graphXML.zones.lastElement().addAxis(new AxisXML());
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTitle(axisXML.xInfo.title);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setType(axisXML.xInfo.type);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setBackground(axisXML.xInfo.graphInfo.background);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setBaseLineColor(axisXML.xInfo.graphInfo.baseLineColor);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setDrawBaseLine(axisXML.xInfo.graphInfo.drawBaseLine);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setDrawTexts(axisXML.xInfo.graphInfo.drawTexts);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setDrawTicks(axisXML.xInfo.graphInfo.drawTicks);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setDrawTitle(axisXML.xInfo.graphInfo.drawTitle);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setFixedHeight(axisXML.xInfo.graphInfo.fixedHeight);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setGapX(axisXML.xInfo.graphInfo.gapX);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setGapY(axisXML.xInfo.graphInfo.gapY);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setPosition(axisXML.xInfo.graphInfo.position);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTextColor(axisXML.xInfo.graphInfo.textColor);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTextFont(axisXML.xInfo.graphInfo.textFont);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTicksColor(axisXML.xInfo.graphInfo.ticksColor);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTicksLength(axisXML.xInfo.graphInfo.ticksLength);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTitleColor(axisXML.xInfo.graphInfo.titleColor == null ? Circontrol.getGraphDefaultTextColor() : axisXML.xInfo.graphInfo.titleColor);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTitleFont(axisXML.xInfo.graphInfo.titleFont);
                graphXML.zones.lastElement().axis.lastElement().xInfo.setTitleOrientation(axisXML.xInfo.graphInfo.titleOrientation);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTitle(axisXML.yInfo.title);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setType(axisXML.yInfo.type);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setBackground(axisXML.yInfo.graphInfo.background);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setBaseLineColor(axisXML.yInfo.graphInfo.baseLineColor);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setDrawBaseLine(axisXML.yInfo.graphInfo.drawBaseLine);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setDrawTexts(axisXML.yInfo.graphInfo.drawTexts);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setDrawTicks(axisXML.yInfo.graphInfo.drawTicks);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setDrawTitle(axisXML.yInfo.graphInfo.drawTitle);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setFixedWidth(axisXML.yInfo.graphInfo.fixedWidth);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setGapX(axisXML.yInfo.graphInfo.gapX);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setGapY(axisXML.yInfo.graphInfo.gapY);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setPosition(axisXML.yInfo.graphInfo.position);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTextColor(axisXML.yInfo.graphInfo.textColor);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTextFont(axisXML.yInfo.graphInfo.textFont);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTicksColor(axisXML.yInfo.graphInfo.ticksColor);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTicksLength(axisXML.yInfo.graphInfo.ticksLength);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTitleColor(axisXML.yInfo.graphInfo.titleColor == null ? Circontrol.getGraphDefaultTextColor() : axisXML.yInfo.graphInfo.titleColor);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTitleFont(axisXML.yInfo.graphInfo.titleFont);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setTitleOrientation(axisXML.yInfo.graphInfo.titleOrientation);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setMin(axisXML.yInfo.min);
                graphXML.zones.lastElement().axis.lastElement().yInfo.setMax(axisXML.yInfo.max);
                for (SubsetXML subsetXML : axisXML.subsets) {
                    graphXML.zones.lastElement().axis.lastElement().addSubset(new SubsetXML());
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().addLegend(new SubsetXML().new Legend(subsetXML.legend));
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setGraphInfo(new SubsetXML().new GraphInfo(subsetXML.graphInfo));
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setId(subsetXML.id);
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setPeriod(subsetXML.period);
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setTitle(subsetXML.title);
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setDeviceName(subsetXML.deviceName);
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setXDecimals(subsetXML.xDecimals);
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().setYDecimals(subsetXML.yDecimals);
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().xMax = subsetXML.xMax;
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().xMin = subsetXML.xMin;
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().yMax = subsetXML.yMax;
                    graphXML.zones.lastElement().axis.lastElement().subsets.lastElement().yMin = subsetXML.yMin;
                }
                for (AnnotationXML annotationXML : axisXML.getAnnotations()) {
                    graphXML.zones.lastElement().axis.lastElement().addAnnotation(new AnnotationXML());
                    graphXML.zones.lastElement().axis.lastElement().getLastAnnotation().setVisible(annotationXML.isVisible());
                }
            }
        }
        return graphXML;
    }
    
    // --------------------------------------------------------------------------------------

    /**
     * Move a zone to another position
     * @param startPosition the index we are moving from
     * @param endPosition the index we are moving to
     * @return true if the zone was moved
     */
    public boolean moveZoneOut(int startPosition, int endPosition) {
        // Because insertion comes first, inserting at the zone's own index or just after it would
        // leave the order unchanged, so both cases return false with the list untouched.
        if (startPosition == endPosition || startPosition == endPosition - 1)
            return false;
        
        this.zones.add(endPosition, this.zones.get(startPosition));
        // The zone is inserted before the original entry is removed; when the target lies before
        // the source, the insert pushes the original one place right. Example: [A, B, C] with
        // start 2 and end 0 becomes [C, A, B, C], then removing index 3 leaves [C, A, B].
        if (startPosition < endPosition)
            this.zones.remove(startPosition);
        else if (startPosition > endPosition)
            this.zones.remove(startPosition + 1);
        return true;
    }
    
    /**
     * Move a zone into another zone
     * @param startZoneIndex the index of the zone
     * @param endZoneIndex the index of the destination zone
     * @param startAxisIndex the index in the destination zone where the axes are inserted
     * @return true if the zone was moved
     */
    public boolean moveZoneToZone(int startZoneIndex, int endZoneIndex, int startAxisIndex) {
        if (startZoneIndex == endZoneIndex)
            return false;
        
        // Only the first axis of each zone is compared for the x-info check.
        AxisXML startAxisXML = this.zones.get(startZoneIndex).axis.firstElement();
        AxisXML endAxisXML = this.zones.get(endZoneIndex).axis.firstElement();

        // same type
        if (startAxisXML.xInfo == null && endAxisXML.xInfo != null)
            return false;
        if (!startAxisXML.xInfo.equals(endAxisXML.xInfo))
            return false;
        
        // All axes of the source zone go into the destination at startAxisIndex, then the source
        // zone is dropped whole.
        this.zones.get(endZoneIndex).insert(this.zones.get(startZoneIndex).axis, startAxisIndex);
        this.zones.remove(startZoneIndex);
        return true;
    }
    
    /**
     * Move an axis into another zone
     * @param startZoneIndex the index of the zone
     * @param startAxisIndex the index of the axis in the origin zone
     * @param endZoneIndex the index of the destination zone
     * @param endAxisIndex the index of the axis in the destination zone
     * @return true if the axis was moved
     */
    public boolean moveAxisToZone(int startZoneIndex, int startAxisIndex, int endZoneIndex, int endAxisIndex) {
        // Within one zone, inserting an axis at its own index or just after it changes nothing, so
        // it is refused.
        if (startZoneIndex == endZoneIndex && (startAxisIndex == endAxisIndex || startAxisIndex == endAxisIndex - 1))
            return false;
        
        AxisXML startAxisXML = this.zones.get(startZoneIndex).axis.get(startAxisIndex);
        AxisXML endAxisXML = this.zones.get(endZoneIndex).axis.firstElement();

        // same type
        if (startAxisXML.xInfo == null && endAxisXML.xInfo != null)
            return false;
        if (!startAxisXML.xInfo.equals(endAxisXML.xInfo))
            return false;
        
        AxisXML axisXML = new AxisXML(this.zones.get(startZoneIndex).axis.get(startAxisIndex));
        // Across zones a copy of the axis is inserted and the original removed; a source zone left
        // without axes is dropped.
        if (startZoneIndex != endZoneIndex) {
            this.zones.get(endZoneIndex).axis.add(endAxisIndex, axisXML);
            this.zones.get(startZoneIndex).axis.remove(startAxisIndex);
            if (this.zones.get(startZoneIndex).axis.size() == 0)
                this.zones.remove(startZoneIndex);
            
        } else {
            // Within one zone the existing axis object is moved, not the copy made above: insert
            // first, then remove the old entry, one place further right when the insert went
            // before it. Example: axes [a, b, c], start 2, end 0 give [c, a, b, c], then [c, a,
            // b].
            this.zones.get(endZoneIndex).axis.add(endAxisIndex, this.zones.get(endZoneIndex).axis.get(startAxisIndex));
            this.zones.get(endZoneIndex).axis.remove((endAxisIndex < startAxisIndex ? startAxisIndex + 1 : startAxisIndex));
        }
        return true;
    }
    
    /**
     * Move an axis into another axis
     * @param startZoneIndex the index of the zone
     * @param startAxisIndex the index of the axis in the origin zone
     * @param endZoneIndex the index of the destination zone
     * @param endAxisIndex the index of the axis in the destination zone
     * @param endSubsetIndex the index in the destination axis where the subsets are inserted
     * @return true if the axis was moved
     */
    public boolean moveAxisToAxis(int startZoneIndex, int startAxisIndex, int endZoneIndex, int endAxisIndex, int endSubsetIndex) {
        if (startZoneIndex == endZoneIndex && startAxisIndex == endAxisIndex)
            return false;
        
        AxisXML startAxisXML = this.zones.get(startZoneIndex).axis.get(startAxisIndex);
        AxisXML endAxisXML = this.zones.get(endZoneIndex).axis.get(endAxisIndex);

        // same type
        if (startAxisXML.yInfo.title != null && endAxisXML.yInfo.title == null)
            return false;
        if (startAxisXML.yInfo.title == null && endAxisXML.yInfo.title != null)
            return false;
        if (startAxisXML.yInfo.title != null && endAxisXML.yInfo.title != null && !startAxisXML.yInfo.title.equals(endAxisXML.yInfo.title))
            return false;
        if (startAxisXML.xInfo == null && endAxisXML.xInfo != null)
            return false;
        if (!startAxisXML.xInfo.equals(endAxisXML.xInfo))
            return false;
        
        // Every subset is inserted at the same endSubsetIndex, so each later one lands in front of
        // the one before it and the group appears in reverse order; the objects are moved, not
        // copied.
        for (SubsetXML subsetXML : startAxisXML.subsets)
            this.zones.get(endZoneIndex).axis.get(endAxisIndex).subsets.add(endSubsetIndex, subsetXML);
        // The source axis is removed only after its subsets are inserted, so endAxisIndex still
        // points at the right axis even when it follows startAxisIndex in the same zone.
        this.zones.get(startZoneIndex).axis.remove(startAxisIndex);
        if (this.zones.get(startZoneIndex).axis.size() == 0)
            this.zones.remove(startZoneIndex);
        return true;
    }
    
    /**
     * Move a subset out into a new zone
     * @param startZoneIndex the index of the zone
     * @param startAxisIndex the index of the axis in the origin zone
     * @param startSubsetIndex the index of the subset in the origin axis
     * @param endZoneIndex the index where the new zone is inserted
     * @return true if the subset was moved
     */
    public boolean moveSubsetOut(int startZoneIndex, int startAxisIndex, int startSubsetIndex, int endZoneIndex) {
        // An index of -1 means nothing is selected; any one of them makes the move a no-op.
        if (startZoneIndex == -1 || startAxisIndex == -1 || startSubsetIndex == -1 || endZoneIndex == -1)
            return false;
        
        // The new zone copies the source zone's own settings; its axes are replaced by a copy of
        // the source axis holding only a copy of the moved subset.
        ZoneXML zoneXML = new ZoneXML(this.zones.get(startZoneIndex));
        zoneXML.axis.clear();
        zoneXML.addAxis(new AxisXML(this.zones.get(startZoneIndex).axis.get(startAxisIndex)));

        // add it
        zoneXML.axis.lastElement().subsets.clear();
        zoneXML.axis.lastElement().addSubset(new SubsetXML(this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.get(startSubsetIndex)));
        this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.remove(startSubsetIndex);
        if (this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.size() == 0)
            this.zones.get(startZoneIndex).axis.remove(startAxisIndex);
        if (this.zones.get(startZoneIndex).axis.size() == 0) {
            this.zones.remove(startZoneIndex);
            // Removing the emptied source zone shifts every later zone down by one, so an
            // insertion point past it is pulled back to the same slot in the shorter list.
            // Example: with 4 zones, start 1 emptied and end 3, the zone is inserted at 2.
            endZoneIndex = endZoneIndex <= startZoneIndex ? endZoneIndex : endZoneIndex - 1;
        }
        this.zones.add(endZoneIndex, zoneXML);
        return true;
    }
    
    /**
     * Move a subset into another zone
     * @param startZoneIndex the index of the zone
     * @param startAxisIndex the index of the axis in the origin zone
     * @param startSubsetIndex the index of the subset in the origin axis
     * @param endZoneIndex the index of the destination zone
     * @param endAxisIndex the index of the destination axis
     * @return true if the subset was moved
     */
    public boolean moveSubsetToZone(int startZoneIndex, int startAxisIndex, int startSubsetIndex, int endZoneIndex, int endAxisIndex) {
        if (startZoneIndex == -1 || startAxisIndex == -1 || startSubsetIndex == -1 || endZoneIndex == -1 || endAxisIndex == -1)
            return false;
        
        AxisXML startAxisXML = this.zones.get(startZoneIndex).axis.get(startAxisIndex);
        // The destination zone's first axis stands for the whole zone in the x-info check.
        AxisXML endAxisXML = this.zones.get(endZoneIndex).axis.firstElement();

        // same type
        if (startAxisXML.xInfo == null && endAxisXML.xInfo != null)
            return false;
        if (!startAxisXML.xInfo.equals(endAxisXML.xInfo))
            return false;

        // same zone?
        AxisXML axisXML = new AxisXML(this.zones.get(startZoneIndex).axis.get(startAxisIndex));
        axisXML.subsets.clear();
        axisXML.addSubset(new SubsetXML(this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.get(startSubsetIndex)));
        if (startZoneIndex == endZoneIndex) {
            // first remove it and then add it
            this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.remove(startSubsetIndex);
            if (this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.size() == 0) {
                this.zones.get(startZoneIndex).axis.remove(startAxisIndex);
                // Same shift as for zones: removing the emptied source axis pulls a later
                // destination axis index back by one.
                endAxisIndex = endAxisIndex <= startAxisIndex ? endAxisIndex : endAxisIndex - 1;
            }
            this.zones.get(endZoneIndex).axis.add(endAxisIndex, axisXML);
            
        } else {
            // first remove it and then add it
            this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.remove(startSubsetIndex);
            if (this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.size() == 0)
                this.zones.get(startZoneIndex).axis.remove(startAxisIndex);
            if (this.zones.get(startZoneIndex).axis.size() == 0) {
                this.zones.remove(startZoneIndex);
                endZoneIndex = endZoneIndex <= startZoneIndex ? endZoneIndex : endZoneIndex - 1;
            }
            this.zones.get(endZoneIndex).axis.add(endAxisIndex, axisXML);
        }
        return true;
    }
    
    /**
     * Move a subset into another axis
     * @param startZoneIndex the index of the zone
     * @param startAxisIndex the index of the axis in the origin zone
     * @param startSubsetIndex the index of the subset in the origin axis
     * @param endZoneIndex the index of the destination zone
     * @param endAxisIndex the index of the destination axis
     * @param endSubsetIndex the index of the destination subset
     * @return true if the subset was moved
     */
    public boolean moveSubsetToAxis(int startZoneIndex, int startAxisIndex, int startSubsetIndex, int endZoneIndex, int endAxisIndex, int endSubsetIndex) {
        // Within one axis, inserting a subset at its own index or just after it changes nothing,
        // so it is refused.
        if (startZoneIndex == endZoneIndex && startAxisIndex == endAxisIndex && (startSubsetIndex == endSubsetIndex || startSubsetIndex == endSubsetIndex - 1))
            return false;
        
        AxisXML startAxisXML = this.zones.get(startZoneIndex).axis.get(startAxisIndex);
        SubsetXML startSubsetXML = startAxisXML.subsets.get(startSubsetIndex);
        AxisXML endAxisXML = this.zones.get(endZoneIndex).axis.get(endAxisIndex);

        // same type
        if (startAxisXML.yInfo.title != null && endAxisXML.yInfo.title == null)
            return false;
        if (startAxisXML.yInfo.title == null && endAxisXML.yInfo.title != null)
            return false;
        if (startAxisXML.yInfo.title != null && endAxisXML.yInfo.title != null && !startAxisXML.yInfo.title.equals(endAxisXML.yInfo.title))
            return false;
        if (startAxisXML.xInfo == null && endAxisXML.xInfo != null)
            return false;
        if (!startAxisXML.xInfo.equals(endAxisXML.xInfo))
            return false;
        
        // The SubsetXML object itself is moved, not a copy.
        this.zones.get(endZoneIndex).axis.get(endAxisIndex).subsets.add(endSubsetIndex, startSubsetXML);
        // The subset is inserted before its old entry is removed; within the same axis, an insert
        // before the old position pushes that entry one place right. Example: [a, b, c] with start
        // 2 and end 0 becomes [c, a, b, c], start becomes 3, leaving [c, a, b].
        if (endZoneIndex == startZoneIndex && startAxisIndex == endAxisIndex)
            startSubsetIndex = (startSubsetIndex > endSubsetIndex ? startSubsetIndex + 1 : startSubsetIndex);
        this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.remove(startSubsetIndex);
        if (this.zones.get(startZoneIndex).axis.get(startAxisIndex).subsets.size() == 0)
            this.zones.get(startZoneIndex).axis.remove(startAxisIndex);
        if (this.zones.get(startZoneIndex).axis.size() == 0)
            this.zones.remove(startZoneIndex);
        return true;
    }
    
    /**
     * Delete a subset, an axis or a zone
     * @param zoneIndex the index of the zone
     * @param axisIndex the index of the axis in the zone (-1 to delete the zone)
     * @param subsetIndex the index of the subset in the axis (-1 to delete the axis)
     * @return true if deleted
     */
    public boolean delete(int zoneIndex, int axisIndex, int subsetIndex) {
        // The deepest index that is not -1 decides what is deleted, and an axis or zone left empty
        // is removed with it. With all three at -1 nothing changes, yet true is still returned.
        if (subsetIndex != -1) {
            // delete subset
            this.zones.get(zoneIndex).axis.get(axisIndex).subsets.remove(subsetIndex);
            if (this.zones.get(zoneIndex).axis.get(axisIndex).subsets.size() == 0) {
                // delete axis
                this.zones.get(zoneIndex).axis.remove(axisIndex);
                if (this.zones.get(zoneIndex).axis.size() == 0)
                    // delete zone
                    this.zones.remove(zoneIndex);
            }
        }
        else if (axisIndex != -1) {
            // delete axis
            this.zones.get(zoneIndex).axis.remove(axisIndex);
            if (this.zones.get(zoneIndex).axis.size() == 0)
                // delete zone
                this.zones.remove(zoneIndex);
        }
        else if (zoneIndex != -1) {
            // delete zone
            this.zones.remove(zoneIndex);
        }
        return true;
    }

    // --------------------------------------------------------------------------------------

    /**
     * Add empty toolbar
     */
    public void addToolbar() {
        this.toolbar = new ToolBar();
    }

    /**
     * Add zone to existing graph
     * @param zoneXML zone XML
     */
    public void addZone(ZoneXML zoneXML) {
        this.zones.add(zoneXML);
    }
    
    /**
     * Graph title setter
     * @param text text of the title
     */
    public void setTitleText(String text) {
        // Title setters do nothing while no title exists; addTitle must come first.
        if (this.title != null)
            this.title.setText(text);
    }
    
    /**
     * Graph title background setter
     * @param backgroundControl background control
     */
    public void setTitleBackground(BackgroundControl backgroundControl) {
        if (this.title != null)
            this.title.setBackground(backgroundControl);
    }
    
    /**
     * Graph title colour setter
     * @param color text color
     */
    public void setTitleColor(Color color) {
        if (this.title != null)
            this.title.setColor(color);
    }
    
    /**
     * Graph title font setter
     * @param font text font
     */
    public void setTitleFont(FontControl font) {
        if (this.title != null)
            this.title.setFont(font);
    }
    
    /**
     * Add to existing graph an empty title
     */
    public void addTitle() {
        this.title = new TitleControl();
    }

    /**
     * Get axisXML from subsetXML
     * @param subset subset
     * @return axis
     */
    public AxisXML getAxis(SubsetXML subset) {
        // Returns null when no zone holds the subset.
        AxisXML axisXML = null;
        // go through zone, axis, subset in order
        for (ZoneXML zoneXML : this.zones) {
            axisXML = zoneXML.getAxis(subset);
            if (axisXML != null)
                return axisXML;
        }
        return axisXML;
    }

    /**
     * Get variable name hash table
     * @return variable name hash table
     */
    public Hashtable<String, String> getVariableNames() {
        // Only the keys matter: every id maps to "T" and repeated ids collapse into one entry.
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (ZoneXML zoneXML: this.zones) {
            for (AxisXML axisXML : zoneXML.axis)
                for (SubsetXML subsetXML : axisXML.subsets)
                    table.put(subsetXML.id, "T");
        }
        return table;
    }
    
    /**
     * Get device name vector
     * @return device name vector
     */
    public Vector<String> getDeviceNames() {
        Vector<String> deviceNames = new Vector<String>();
        for (ZoneXML zoneXML : this.zones)
            for (AxisXML axisXML : zoneXML.axis)
                for (SubsetXML subsetXML : axisXML.subsets) {
                    // A subset without a device name falls back to Circontrol.getDeviceName for
                    // its id; the result holds no duplicates, in first-seen order.
                    String deviceName = subsetXML.deviceName != null ? subsetXML.deviceName : Circontrol.getDeviceName(subsetXML.id, true);
                    if (!deviceNames.contains(deviceName))
                        deviceNames.add(deviceName);
                }
        return deviceNames;
    }

}
