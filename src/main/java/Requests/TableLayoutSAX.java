/*
 * Builds a TableXML from a table layout XML stream, as a SAX handler on top of BaseSAX. An integer
 * state moves forward in startElement and back in endElement to record which element is open.
 * characters collects text into a typed buffer chosen by that state, and the matching end tag
 * converts the text and stores it on the table, its last header, its last row or that row's last
 * column. Nested elements such as cellInfo, background, image, font, text and tooltip push their
 * parent state on lastState, so their end handler knows where the result belongs. Cell styles that
 * are referenced by id before they are declared get placeholders, which are matched and filled
 * when the table element closes.
 */
package Requests;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.Table.CellInfoControl;
import Controls.TextControl;
import Controls.TooltipControl;

import Tables.TableXML;

import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableLayoutSAX extends BaseSAX {

  /**
   * Parser states. Each value is a compile-time constant, so characters can switch on it. They
   * must stay distinct from each other and from the literal 10000-range states used below, which
   * the inline comments name as text, font, image, background, toolbar and tooltip. STATE_TABLE is
   * the only protected one, so subclasses in other packages can see it.
   */
  protected final int STATE_TABLE = 30100;
  private final int STATE_TITLE = 30101;
  private final int STATE_TYPE = 30102;
  private final int STATE_INFO = 30103;
  private final int STATE_GRAPHALLOWED = 30104;
  private final int STATE_PROPERTIESALLOWED = 30105;
  private final int STATE_TABLEINFO = 30200;
  private final int STATE_TABLEINFO_REALTIME = 30201;
  private final int STATE_TABLEINFO_VISIBLEHEADER = 30202;
  private final int STATE_TABLEINFO_DRAWVERTICALLINE = 30203;
  private final int STATE_TABLEINFO_DRAWHORIZONTALLINE = 30204;
  private final int STATE_TABLEINFO_ALLOWINTERACTION = 30205;
  private final int STATE_TITLE_SUBTITLE = 30300;
  private final int STATE_CELLINFO = 30400;
  private final int STATE_CELLINFO_ID = 30401;
  private final int STATE_CELLINFO_BORDER = 30402;
  private final int STATE_CELLINFO_BORDER_TYPE = 30403;
  private final int STATE_CELLINFO_BORDER_COLOR = 30404;
  private final int STATE_CELLINFO_BORDER_STYLE = 30405;
  private final int STATE_CELLINFO_BORDER_WIDTH = 30406;
  private final int STATE_CELLINFO_BORDER_LINE = 30407;
  private final int STATE_CELLINFO_ORDERWEIGHT = 30408;
  private final int STATE_CELLINFO_BACKCOLOR = 30409;
  private final int STATE_TABLEINFO_ROWPATTERN = 30500;
  private final int STATE_TABLEINFO_ROWPATTERN_CELLINFOID = 30501;
  private final int STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN = 30502;
  /**
   * Derived states: COLUMNPATTERN is 30200 + 400 = 30600, and its cellInfoId is 30601. HEADER is
   * 30700, and its children id, size, locked, order and cellInfoId run from 30701 to 30705.
   */
  private final int STATE_TABLEINFO_COLUMNPATTERN = STATE_TABLEINFO + 400;
  private final int STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID = STATE_TABLEINFO_COLUMNPATTERN + 1;
  private final int STATE_TABLEINFO_HEADER = STATE_TABLEINFO + 500;
  private final int STATE_TABLEINFO_HEADER_ID = STATE_TABLEINFO_HEADER + 1;
  private final int STATE_TABLEINFO_HEADER_SIZE = STATE_TABLEINFO_HEADER + 2;
  private final int STATE_TABLEINFO_HEADER_LOCKED = STATE_TABLEINFO_HEADER + 3;
  private final int STATE_TABLEINFO_HEADER_ORDER = STATE_TABLEINFO_HEADER + 4;
  private final int STATE_TABLEINFO_HEADER_CELLINFOID = STATE_TABLEINFO_HEADER + 5;
  /**
   * Rows hang off STATE_TABLE at 30100 + 700 = 30800. The row children take 30801 to 30803 and
   * column takes 30804. The column's id and cellInfoId take 30805 and 30806, so column states
   * never collide with the row's own.
   */
  private final int STATE_ROW = STATE_TABLE + 700;
  private final int STATE_ROW_ID = STATE_ROW + 1;
  private final int STATE_ROW_SIZE = STATE_ROW + 2;
  private final int STATE_ROW_CELLINFOID = STATE_ROW + 3;
  private final int STATE_ROW_COLUMN = STATE_ROW + 4;
  private final int STATE_ROW_COLUMN_ID = STATE_ROW_COLUMN + 1;
  private final int STATE_ROW_COLUMN_CELLINFOID = STATE_ROW_COLUMN + 2;

  /**
   * Every cellInfo element closed during the parse, in document order, whatever its parent.
   * getCellInfo searches this list to resolve cellInfoId references.
   */
  protected Vector<CellInfoControl> cellInfos = new Vector<CellInfoControl>();
  /**
   * Placeholders created for cellInfoId references that named no cellInfo seen so far. Each one
   * has only its id set until updateUnknownCellInfos copies a matching definition into it.
   */
  protected Vector<CellInfoControl> unknownCellInfos = new Vector<CellInfoControl>();
  /**
   * The control being built while a cellInfo element is open. The cellInfoId handlers reuse this
   * field for the looked-up or placeholder control, which does not clash because cellInfoId is
   * only accepted in states outside an open cellInfo.
   */
  protected CellInfoControl cellInfo = null;

  /**
   * The result of the parse, created with the handler. getTable returns this same instance, so it
   * is complete only after the closing table tag has been handled.
   */
  protected TableXML table = new TableXML();

  public TableLayoutSAX () {}

  public TableXML getTable() {
    return table;
  }

  /**
   * Linear search by id. With duplicate ids the earliest closed cellInfo wins. Null means no
   * cellInfo with that id has closed yet, and every caller turns that into a placeholder.
   */
  private CellInfoControl getCellInfo (String id) {
    for (CellInfoControl ci : cellInfos) {
      if (ci.getId().equals(id)) return ci;
            }
    return null;
      }

  /**
   * Resolves forward references. Each placeholder takes the values of the first cellInfo with the
   * same id through set. The headers, rows, columns and patterns already holding that placeholder
   * object therefore see the definition without being touched again. A placeholder with no match
   * keeps only its id.
   */
  private boolean updateUnknownCellInfos () {
    for (CellInfoControl uci : unknownCellInfos) {
      for (CellInfoControl ci : cellInfos)
        if (ci.getId().equals(uci.getId())) {
          uci.set(ci);
          break;
        }
    }
    // This is computed before the clear, and the loop never removes entries. It is therefore true
    // only when no placeholder was created during the parse, whether or not the placeholders were
    // matched.
    boolean correct = unknownCellInfos.size() == 0;

    unknownCellInfos.clear();
    return correct;
  }

  /**
   * Passes the table-level images to the TableXML. These were gathered into the inherited images
   * list when an image closed directly under table. It is called once, when the table element
   * ends.
   */
  private void addImagesToTable () {
    for (ImageControl i : images)
      table.addImage(i);
  }

  /**
   * Each branch matches a tag name together with the current state, so one name can mean different
   * things in different places: type under table or under border, and id under cellInfo, header,
   * row or column. Opening a value element resets its buffer to null, so characters starts a fresh
   * value rather than appending to the previous one.
   */
  public void startElement (String uri, String localName, String qName, Attributes atts) throws SAXException {

    // Accepted only at state 0, so a table tag met anywhere else falls through to the base
    // handler.
    if (qName.equals("table") && state == 0) {
      state = STATE_TABLE;

    } else if (qName.equals("toolbar") && state == STATE_TABLE) {
      toolbar = new ToolBar();

      // Nothing is pushed on lastState here, because a toolbar only opens under table and its end
      // tag always returns to STATE_TABLE.
      state = 10400; //toolbar

    } else if (qName.equals("type") && state == STATE_TABLE) {
      textStr = null;

      state = STATE_TYPE;

    } else if (qName.equals("graphAllowed") && state == STATE_TABLE) {
      textBoolean = null;

      state = STATE_GRAPHALLOWED;

    } else if (qName.equals("propertiesAllowed") && state == STATE_TABLE) {
      textBoolean = null;

      state = STATE_PROPERTIESALLOWED;

    } else if (qName.equals("info") && state == STATE_TABLE) {
      textStr = null;

      state = STATE_INFO;

    } else if (qName.equals("title") && state == STATE_TABLE) {
      // The title is created on open, so that the nested subtitle, text, font and background
      // handlers have a title to write into.
      table.addTitle();

      state = STATE_TITLE;

    } else if (qName.equals("subtitle") && state == STATE_TITLE) {

      state = STATE_TITLE_SUBTITLE;

    } else if (qName.equals("tableInfo") && state == STATE_TABLE) {

      state = STATE_TABLEINFO;

    } else if (qName.equals("realTime") && state == STATE_TABLEINFO) {
      textBoolean = null;

      state = STATE_TABLEINFO_REALTIME;

    } else if (qName.equals("allowInteraction") && state == STATE_TABLEINFO) {
      textBoolean = null;

      state = STATE_TABLEINFO_ALLOWINTERACTION;

    } else if (qName.equals("visibleHeader") && state == STATE_TABLEINFO) {
      textBoolean = null;

      state = STATE_TABLEINFO_VISIBLEHEADER;

    } else if (qName.equals("drawVerticalLine") && state == STATE_TABLEINFO) {
      textBoolean = null;

      state = STATE_TABLEINFO_DRAWVERTICALLINE;

    } else if (qName.equals("drawHorizontalLine") && state == STATE_TABLEINFO) {
      textBoolean = null;

      state = STATE_TABLEINFO_DRAWHORIZONTALLINE;

    } else if (qName.equals("cellInfo") && ((state == STATE_TABLEINFO) || (state == STATE_TABLEINFO_ROWPATTERN) || (state == STATE_TABLEINFO_COLUMNPATTERN) || (state == STATE_TABLEINFO_HEADER) || (state == STATE_ROW) || (state == STATE_ROW_COLUMN))) { //cellInfo from tableInfo  , cellInfo from rowPattern or cellInfo from columnPattern, cellInfo from header or cellInfo from row or cellInfo from column
      // The parent state is pushed so that the end of cellInfo can restore it and decide where the
      // finished control is attached.
      lastState.add(state);
      cellInfo = new CellInfoControl();

      state = STATE_CELLINFO;

    } else if (qName.equals("id") && state == STATE_CELLINFO) {
      textStr = null;

      state = STATE_CELLINFO_ID;

    } else if (qName.equals("border") && state == STATE_CELLINFO) {

      state = STATE_CELLINFO_BORDER;

    } else if (qName.equals("type") && state == STATE_CELLINFO_BORDER) {
      textStr = null;

      state = STATE_CELLINFO_BORDER_TYPE;

    } else if (qName.equals("color") && state == STATE_CELLINFO_BORDER) {
      textHexa = null;

      state = STATE_CELLINFO_BORDER_COLOR;

    } else if (qName.equals("style") && state == STATE_CELLINFO_BORDER) {
      textStr = null;

      state = STATE_CELLINFO_BORDER_STYLE;

    } else if (qName.equals("width") && state == STATE_CELLINFO_BORDER) {
      textInteger = null;

      state = STATE_CELLINFO_BORDER_WIDTH;

    } else if (qName.equals("line") && state == STATE_CELLINFO_BORDER) {
      textStr = null;

      state = STATE_CELLINFO_BORDER_LINE;

    } else if (qName.equals("orderWeight") && state == STATE_CELLINFO) {
      textDouble = null;

      state = STATE_CELLINFO_ORDERWEIGHT;

    } else if (qName.equals("backColor") && state == STATE_CELLINFO) {
      textHexa = null;

      state = STATE_CELLINFO_BACKCOLOR;

    } else if (qName.equals("rowPattern") && state == STATE_TABLEINFO) {

      state = STATE_TABLEINFO_ROWPATTERN;

    } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_ROWPATTERN) {
      textStr = null;

      state = STATE_TABLEINFO_ROWPATTERN_CELLINFOID;

    } else if (qName.equals("firstRowPattern") && state == STATE_TABLEINFO_ROWPATTERN) {
      textInteger = null;

      state = STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN;

    } else if (qName.equals("columnPattern") && state == STATE_TABLEINFO) {

      state = STATE_TABLEINFO_COLUMNPATTERN;

    } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_COLUMNPATTERN) {
      textStr = null;

      state = STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID;

    } else if (qName.equals("header") && state == STATE_TABLEINFO) {
      // Headers are appended on open. Their id, size, cellInfoId, locked, order, text and image
      // handlers then write to table.getLastHeader().
      table.addHeader();

      state = STATE_TABLEINFO_HEADER;

    } else if (qName.equals("id") && state == STATE_TABLEINFO_HEADER) {
      textStr = null;

      state = STATE_TABLEINFO_HEADER_ID;

    } else if (qName.equals("size") && state == STATE_TABLEINFO_HEADER) {
      textDouble = null;

      state = STATE_TABLEINFO_HEADER_SIZE;

    } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_HEADER) {
      textStr = null;

      state = STATE_TABLEINFO_HEADER_CELLINFOID;

    } else if (qName.equals("locked") && state == STATE_TABLEINFO_HEADER) {
      textBoolean = null;

      state = STATE_TABLEINFO_HEADER_LOCKED;

    } else if (qName.equals("order") && state == STATE_TABLEINFO_HEADER) {
      // order is collected as a boolean in textBoolean, like locked.
      textBoolean = null;

      state = STATE_TABLEINFO_HEADER_ORDER;

    } else if (qName.equals("row") && state == STATE_TABLE) {
      // Rows are appended on open and filled through table.getLastRow(). Columns are then filled
      // through getLastRow().getLastColumn().
      table.addRow();

      state = STATE_ROW;

    } else if (qName.equals("id") && state == STATE_ROW) {
      textStr = null;

      state = STATE_ROW_ID;

    } else if (qName.equals("size") && state == STATE_ROW) {
      textDouble = null;

      state = STATE_ROW_SIZE;

    } else if (qName.equals("cellInfoId") && state == STATE_ROW) {
      textStr = null;

      state = STATE_ROW_CELLINFOID;

    } else if (qName.equals("column") && state == STATE_ROW) {
      table.addColumn();

      state = STATE_ROW_COLUMN;

    } else if (qName.equals("id") && state == STATE_ROW_COLUMN) {
      textStr = null;

      state = STATE_ROW_COLUMN_ID;

    } else if (qName.equals("cellInfoId") && state == STATE_ROW_COLUMN) {
      textStr = null;

      state = STATE_ROW_COLUMN_CELLINFOID;

    } else if (qName.equals("background") && ((state == STATE_TITLE) || (state == STATE_CELLINFO))) { //title or cellInfo
      // background, image, font and text can each sit under several parents, so each one pushes
      // its parent state for the end handler to restore.
      lastState.add(state);
      backgroundControl = new BackgroundControl();

      state = 10300; //background

    } else if (qName.equals("image") && ((state == STATE_TABLE) || (state == STATE_TABLEINFO_HEADER) || (state == STATE_ROW_COLUMN))) { //table or header or column
      lastState.add(state);
      imageControl = new ImageControl();

      state = 10200; //image

    } else if (qName.equals("font") && ((state == STATE_CELLINFO) || (state == STATE_TITLE) || (state == STATE_TITLE_SUBTITLE))) { //cellInfo or title or subtitle
      lastState.add(state);
      fontControl = new FontControl();

      state = 10100; //font

    } else if (qName.equals("text") && ((state == STATE_TITLE) || (state == STATE_TITLE_SUBTITLE) || (state == STATE_TABLEINFO_HEADER) || (state == STATE_ROW_COLUMN) || (state == 10500))) { //title or subtitle or header or column or tooltip
      lastState.add(state);
      textControl = new TextControl();

      state = 10000; //text

    } else if (qName.equals("tooltip") && state == STATE_ROW_COLUMN) { //column
      lastState.add(state);
      tooltipControl = new TooltipControl();

      state = 10500; //tooltip

    } else {
      // Anything not matched above goes to the base handler. The flag is true exactly when the
      // current state is one of this parser's container states, tooltip included. It is false
      // inside a value element and in any base state.
      baseStartElement(uri, localName, qName, atts, (state == STATE_TABLE) || (state == STATE_TITLE) || (state == STATE_TITLE_SUBTITLE) || (state == STATE_TABLEINFO) || (state == STATE_CELLINFO) || (state == STATE_TABLEINFO_ROWPATTERN) || (state == STATE_TABLEINFO_COLUMNPATTERN) || (state == STATE_TABLEINFO_HEADER) || (state == STATE_ROW) || (state == STATE_ROW_COLUMN) || (state == 10500));
    }
  }

  /**
   * Mirrors startElement: each branch stores the collected buffer or the nested control and
   * returns to the parent state. A closing tag whose name and state do not match goes to
   * baseEndElement.
   */
  public void endElement (String uri, String localName, String qName) throws SAXException {

    if (qName.equals("table") && state == STATE_TABLE) {
      // At the close of the root, forward-referenced images and cellInfos are resolved before the
      // table images are handed over. State then returns to 0, so another root table tag would be
      // accepted.
      updateUnknownImages();
      updateUnknownCellInfos();
      addImagesToTable();

      state = 0;

    } else if (qName.equals("type") && state == STATE_TYPE) {
      table.setType(textStr);

      state = STATE_TABLE;

    } else if (qName.equals("graphAllowed") && state == STATE_GRAPHALLOWED) {
      // The buffer is still null when the element had no text, because only characters ever sets
      // it. Circontrol.getBoolean receives that null as is.
      table.setGraphAllowed( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLE;

    } else if (qName.equals("propertiesAllowed") && state == STATE_PROPERTIESALLOWED) {
      table.setPropertiesAllowed( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLE;

    } else if (qName.equals("info") && state == STATE_INFO) {
      table.addInfo(textStr);

      state = STATE_TABLE;

    } else if (qName.equals("title") && state == STATE_TITLE) {

      state = STATE_TABLE;

    } else if (qName.equals("subtitle") && state == STATE_TITLE_SUBTITLE) {

      state = STATE_TITLE;

    } else if (qName.equals("tableInfo") && state == STATE_TABLEINFO) {

      state = STATE_TABLE;

    } else if (qName.equals("realTime") && state == STATE_TABLEINFO_REALTIME) {
      table.setRealTime( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO;

    } else if (qName.equals("allowInteraction") && state == STATE_TABLEINFO_ALLOWINTERACTION) {
      table.setAllowInteraction( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO;

    } else if (qName.equals("visibleHeader") && state == STATE_TABLEINFO_VISIBLEHEADER) {
      table.setVisibleHeader( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO;

    } else if (qName.equals("drawVerticalLine") && state == STATE_TABLEINFO_DRAWVERTICALLINE) {
      table.setDrawVerticalLine( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO;

    } else if (qName.equals("drawHorizontalLine") && state == STATE_TABLEINFO_DRAWHORIZONTALLINE) {
      table.setDrawHorizontalLine( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO;

    } else if (qName.equals("cellInfo") && state == STATE_CELLINFO) {//cellInfo from tableInfo or cellInfo from rowPattern or cellInfo from collumnPattern or cellInfo from header or cellInfo from row or cellInfo from column
      // Pop the parent pushed when the cellInfo opened. Whatever the parent, the control is
      // registered in cellInfos for later cellInfoId lookups. Under a pattern, header, row or
      // column it is also attached there directly.
      state = lastState.lastElement().intValue();
      lastState.remove(lastState.size() - 1);
      if (state == STATE_TABLEINFO) {//cellInfo from tableInfo
        cellInfos.add(cellInfo);
      } else if (state == STATE_TABLEINFO_ROWPATTERN) {//cellInfo from rowPattern
        cellInfos.add(cellInfo);
        table.addCellInfoToRowPattern(cellInfo);
      } else if (state == STATE_TABLEINFO_COLUMNPATTERN) {
        cellInfos.add(cellInfo);
        table.addCellInfoToColumnPattern(cellInfo);
      } else if (state == STATE_TABLEINFO_HEADER) {
        cellInfos.add(cellInfo);
        table.setCellInfoToHeader(cellInfo);
      } else if (state == STATE_ROW) {
        cellInfos.add(cellInfo);
        table.setCellInfoToRow(cellInfo);
      } else if (state == STATE_ROW_COLUMN) {
        cellInfos.add(cellInfo);
        table.setCellInfoToColumn(cellInfo);
      }

    } else if (qName.equals("id") && state == STATE_CELLINFO_ID) {
      cellInfo.setId(textStr);

      state = STATE_CELLINFO;

    } else if (qName.equals("border") && state == STATE_CELLINFO_BORDER) {

      state = STATE_CELLINFO;

    } else if (qName.equals("type") && state == STATE_CELLINFO_BORDER_TYPE) {
      cellInfo.setBorderType(textStr);

      state = STATE_CELLINFO_BORDER;

    } else if (qName.equals("color") && state == STATE_CELLINFO_BORDER_COLOR) {
      cellInfo.setBorderColor( Circontrol.getColor(textHexa, 16, qName) );

      state = STATE_CELLINFO_BORDER;

    } else if (qName.equals("style") && state == STATE_CELLINFO_BORDER_STYLE) {
      cellInfo.setBorderStyle(textStr);

      state = STATE_CELLINFO_BORDER;

    } else if (qName.equals("width") && state == STATE_CELLINFO_BORDER_WIDTH) {
      cellInfo.setBorderWidth( Circontrol.getInteger(textInteger, qName) );

      state = STATE_CELLINFO_BORDER;

    } else if (qName.equals("line") && state == STATE_CELLINFO_BORDER_LINE) {
      cellInfo.setBorderLine(textStr);

      state = STATE_CELLINFO_BORDER;

    } else if (qName.equals("orderWeight") && state == STATE_CELLINFO_ORDERWEIGHT) {
      cellInfo.setOrderWeight( Circontrol.getDouble(textDouble, qName) );

      state = STATE_CELLINFO;

    } else if (qName.equals("backColor") && state == STATE_CELLINFO_BACKCOLOR) {
      cellInfo.setBackColor( Circontrol.getColor(textHexa, 16, qName) );

      state = STATE_CELLINFO;

    } else if (qName.equals("rowPattern") && state == STATE_TABLEINFO_ROWPATTERN) {

      state = STATE_TABLEINFO;

    } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_ROWPATTERN_CELLINFOID) {
      // getCellInfo only sees cellInfos that closed earlier in the document, so a reference to a
      // style defined further down returns null here.
      cellInfo = getCellInfo(textStr);
      if (cellInfo == null) {
        // not declared yet: keep a placeholder to resolve when the table ends
        cellInfo = new CellInfoControl();
        cellInfo.setId(textStr);
        unknownCellInfos.add(cellInfo);
      }
      // The placeholder is attached straight away and filled in place by updateUnknownCellInfos.
      // For example, a rowPattern naming id A before A's cellInfo appears ends up holding A's
      // values once table closes.
      table.addCellInfoToRowPattern(cellInfo);

      state = STATE_TABLEINFO_ROWPATTERN;

    } else if (qName.equals("firstRowPattern") && state == STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN) {
      table.setFirstRowPattern( Circontrol.getInteger(textInteger, qName) );

      state = STATE_TABLEINFO_ROWPATTERN;

    } else if (qName.equals("columnPattern") && state == STATE_TABLEINFO_COLUMNPATTERN) {

      state = STATE_TABLEINFO;

    } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID) {
      // Same lookup-or-placeholder step as for rowPattern, this time feeding the column pattern.
      cellInfo = getCellInfo(textStr);
      if (cellInfo == null) {
        cellInfo = new CellInfoControl();
        cellInfo.setId(textStr);
        unknownCellInfos.add(cellInfo);
      }
      table.addCellInfoToColumnPattern(cellInfo);

      state = STATE_TABLEINFO_COLUMNPATTERN;

    } else if (qName.equals("header") && state == STATE_TABLEINFO_HEADER) {

      state = STATE_TABLEINFO;

    } else if (qName.equals("id") && state == STATE_TABLEINFO_HEADER_ID) {
      table.getLastHeader().setId(textStr);

      state = STATE_TABLEINFO_HEADER;

    } else if (qName.equals("size") && state == STATE_TABLEINFO_HEADER_SIZE) {
      table.getLastHeader().setSize( Circontrol.getDouble(textDouble, qName) );

      state = STATE_TABLEINFO_HEADER;

    } else if (qName.equals("cellInfoId") && state == STATE_TABLEINFO_HEADER_CELLINFOID) {
      // Same lookup-or-placeholder step; the result becomes the last header's cell style.
      cellInfo = getCellInfo(textStr);
      if (cellInfo == null) {
        cellInfo = new CellInfoControl();
        cellInfo.setId(textStr);
        unknownCellInfos.add(cellInfo);
      }

      table.getLastHeader().setCellInfo(cellInfo);

      state = STATE_TABLEINFO_HEADER;

    } else if (qName.equals("locked") && state == STATE_TABLEINFO_HEADER_LOCKED) {
      table.getLastHeader().setLocked( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO_HEADER;

    } else if (qName.equals("order") && state == STATE_TABLEINFO_HEADER_ORDER) {
      table.getLastHeader().setOrder( Circontrol.getBoolean(textBoolean) );

      state = STATE_TABLEINFO_HEADER;

    } else if (qName.equals("row") && state == STATE_ROW) {

      state = STATE_TABLE;
      // After each row, if the JVM reports fewer than 5000 bytes free, the parse stops with a
      // SAXException. State has already returned to STATE_TABLE at that point.
      if( Long.valueOf(Runtime.getRuntime().freeMemory()) < 5000 )
        throw new SAXException("Too many rows");

    } else if (qName.equals("id") && state == STATE_ROW_ID) {
      table.getLastRow().setId(textStr);

      state = STATE_ROW;

    } else if (qName.equals("size") && state == STATE_ROW_SIZE) {
      table.getLastRow().setSize( Circontrol.getDouble(textDouble, qName) );

      state = STATE_ROW;

    } else if (qName.equals("cellInfoId") && state == STATE_ROW_CELLINFOID) {
      // Same lookup-or-placeholder step, applied to the last row.
      cellInfo = getCellInfo(textStr);
      if (cellInfo == null) {
        cellInfo = new CellInfoControl();
        cellInfo.setId(textStr);
        unknownCellInfos.add(cellInfo);
      }

      table.getLastRow().setCellInfo(cellInfo);

      state = STATE_ROW;

    } else if (qName.equals("column") && state == STATE_ROW_COLUMN) {

      state = STATE_ROW;

    } else if (qName.equals("id") && state == STATE_ROW_COLUMN_ID) {
      table.getLastRow().getLastColumn().setId(textStr);

      state = STATE_ROW_COLUMN;

    } else if (qName.equals("cellInfoId") && state == STATE_ROW_COLUMN_CELLINFOID) {
      // Same lookup-or-placeholder step, applied to the last column of the last row.
      cellInfo = getCellInfo(textStr);
      if (cellInfo == null) {
        cellInfo = new CellInfoControl();
        cellInfo.setId(textStr);
        unknownCellInfos.add(cellInfo);
      }

      table.getLastRow().getLastColumn().setCellInfo(cellInfo);

      state = STATE_ROW_COLUMN;

    } else if (qName.equals("background") && state == 10300) { //title or cellInfo
      // Pop the parent and attach the background to the title or to the open cellInfo. No other
      // parent is accepted on open.
      state = lastState.lastElement().intValue();
      lastState.remove(lastState.size() - 1);
      if (state == STATE_TITLE) {
        table.setTitleBackground(backgroundControl);
      } else if (state == STATE_CELLINFO) { //cellInfo from tableInfo or cellInfo from rowPattern or cellInfo from columnPattern or cellInfo from header or cellInfo from row or cellInfo from column
        cellInfo.setBackground(backgroundControl);
      }

    } else if (qName.equals("text") && state == 10000) {
      // This is a peek, not a pop. When the text belongs to a base-parser state (10401 or 10402),
      // state is set back to 10000 and baseEndElement closes the element, and this method returns
      // without popping lastState.
      state = lastState.lastElement().intValue();
      if( (state == 10401) || (state == 10402) ){ //text belonging to the base parser
        state = 10000;
        baseEndElement(uri, localName, qName);
        return;
      }else if (state == STATE_TITLE) { //title
        table.setTitleText(textControl.getText());
      } else if (state == STATE_TITLE_SUBTITLE) { //subtitle
        table.getTitle().addSubtitleText(textControl.getText());
      } else if (state == STATE_TABLEINFO_HEADER) { //header
        table.getLastHeader().setText(textControl.getText());
      } else if (state == STATE_ROW_COLUMN) { //column
        // Column text goes through getTextXML2TXT, while title, subtitle, header and tooltip text
        // use getText.
        table.getLastRow().getLastColumn().setText(textControl.getTextXML2TXT());
      } else if (state == 10500) { //tooltip
        tooltipControl.setText(textControl.getText());
      }
      // The pop happens only after the parent state has been restored and the text stored, so
      // state is left at the parent.
      lastState.remove(lastState.size() - 1);

    } else if (qName.equals("tooltip") && state == 10500) {
      state = lastState.lastElement().intValue();
      // Tooltips are attached only to columns, which is the only parent startElement accepts for
      // them.
      if (state == STATE_ROW_COLUMN) { //column
        table.getLastRow().getLastColumn().addTooltip(tooltipControl);
      }
      lastState.remove(lastState.size() - 1);

    } else if (qName.equals("font") && state == 10100) {
      state = lastState.lastElement().intValue();
      if (state == STATE_CELLINFO) { //cellInfo from tableInfo or cellInfo from rowPattern or cellInfo from columnPattern or cellInfo from header or cellInfo from row or cellInfo from column
        cellInfo.setFont(fontControl);
      } else if (state == STATE_TITLE) { //title
        // For the title, the font's colour is set separately alongside the FontControl. A subtitle
        // receives the colour plus getSwingFontNormalized, rather than the FontControl itself.
        table.setTitleColor(fontControl.getColor());
        table.setTitleFont(fontControl);
      } else if (state == STATE_TITLE_SUBTITLE) { //subtitle
        table.getTitle().addSubtitleColor(fontControl.getColor());
        table.getTitle().addSubtitleFont(fontControl.getSwingFontNormalized());
      }
      lastState.remove(lastState.size() - 1);

    } else if (qName.equals("image") && state == 10200) {
      state = lastState.lastElement().intValue();
      // Images declared directly under table go to the inherited images list with no icon lookup
      // here. addImagesToTable passes them on at the end.
      if (state == STATE_TABLE) {//table
        images.add(imageControl);
      } else {
        // 10401 is a base-parser state: the image state is restored and baseEndElement closes the
        // element, returning before the pop below.
        if( state == 10401 ){ //image belonging to the base parser
          state = 10200;
          baseEndElement(uri, localName, qName);
          return;
        }else if( imageControl.getIcon() == null ){
          ImageIcon icon = getImageById(imageControl.getId());
          if( icon == null ){
            unknownImages.add(imageControl);
          }else{
            imageControl.setIcon(icon);
          }
        }
        if (state == STATE_TABLEINFO_HEADER) {//header
          table.getLastHeader().setImage(imageControl);
        } else if (state == STATE_ROW_COLUMN) {//column
          table.getLastRow().getLastColumn().setImage(imageControl);
        }
      }
      lastState.remove(lastState.size() - 1);

    } else if (qName.equals("toolbar") && state == 10400) {
      // The toolbar built since the opening tag is given to the table as it stands.
      table.setToolbar(toolbar);

      state = STATE_TABLE;

    } else {

      // Closing tags this parser does not own, or that arrive in an unexpected state, are left to
      // the base handler.
      baseEndElement(uri, localName, qName);
    }
  }

  /**
   * SAX may deliver one element's text in several calls, so each call appends to the buffer for
   * the current state, and the start handlers reset that buffer to null. Example: the chunks "tr"
   * and "ue" inside realTime give textBoolean "true" for getBoolean.
   */
  public void characters (char chars[], int start, int length) throws SAXException {

    String str = new String(chars, start, length);

    switch (state) {
      case STATE_TYPE:
      case STATE_INFO:
      case STATE_CELLINFO_ID:
      case STATE_CELLINFO_BORDER_TYPE:
      case STATE_CELLINFO_BORDER_STYLE:
      case STATE_CELLINFO_BORDER_LINE:
      case STATE_TABLEINFO_ROWPATTERN_CELLINFOID:
      case STATE_TABLEINFO_COLUMNPATTERN_CELLINFOID:
      case STATE_TABLEINFO_HEADER_ID:
      case STATE_TABLEINFO_HEADER_CELLINFOID:
      case STATE_ROW_ID:
      case STATE_ROW_CELLINFOID:
      case STATE_ROW_COLUMN_ID:
      case STATE_ROW_COLUMN_CELLINFOID:
        // Plain strings: type, info, every id, border type, style and line, and every cellInfoId.
        textStr = textStr == null ? str : textStr + str;
        break;

      case STATE_GRAPHALLOWED:
      case STATE_PROPERTIESALLOWED:
      case STATE_TABLEINFO_REALTIME:
      case STATE_TABLEINFO_VISIBLEHEADER:
      case STATE_TABLEINFO_DRAWVERTICALLINE:
      case STATE_TABLEINFO_DRAWHORIZONTALLINE:
      case STATE_TABLEINFO_ALLOWINTERACTION:
      case STATE_TABLEINFO_HEADER_LOCKED:
      case STATE_TABLEINFO_HEADER_ORDER:
        // Flag elements, converted by Circontrol.getBoolean when they close.
        textBoolean = textBoolean == null ? str : textBoolean + str;
        break;

      case STATE_CELLINFO_BORDER_COLOR:
      case STATE_CELLINFO_BACKCOLOR:
        // Colour text for the border and back colours, converted by Circontrol.getColor on close.
        textHexa = textHexa == null ? str : textHexa + str;
        break;

      case STATE_CELLINFO_BORDER_WIDTH:
      case STATE_TABLEINFO_ROWPATTERN_FIRSTROWPATTERN:
        // Integer text for the border width and firstRowPattern.
        textInteger = textInteger == null ? str : textInteger + str;
        break;

      case STATE_CELLINFO_ORDERWEIGHT:
      case STATE_TABLEINFO_HEADER_SIZE:
      case STATE_ROW_SIZE:
        // Decimal text for orderWeight and for header and row sizes.
        textDouble = textDouble == null ? str : textDouble + str;
        break;

      // Any other state goes to the base handler. This covers whitespace between container tags
      // and the text, font, image, background, toolbar and tooltip states.
      default:
        baseCharacters(chars, start, length);
        break;
    }
  }

}
