/*
 * Rewrites a parsed graph XML document in place so that it matches the settings of a
 * JGraphicVariableBlock. createGraphXml first switches off zoom, pan, tooltip, magnifying glass
 * and title. It then copies the block's axis background colour, axis colour and legend flag into
 * the matching elements. Finally it rebuilds the graphInfo of each subset whose id the block
 * recognises. The block and document come from the XMLGraph constructor and are shared by every
 * helper, and both are cast or read without further checks once createGraphXml has passed its null
 * test.
 */
package Utils.XMLSupport;

import Base.JBlocks.JGraphicVariableBlock;

import Graphs.SubsetXML;

import Utils.Utils_2;

import java.awt.Color;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLGraphVariable extends XMLGraph {


    public XMLGraphVariable(JGraphicVariableBlock jBlock, InputStream streamXml) {
        super(jBlock, streamXml);
    }

    @Override
    public Document createGraphXml() {
        // With no block or no document nothing is changed and null is returned, so callers must
        // handle a null result.
        if ((block == null)||(xmlDoc==null))
            return null;

        changeGraphInfo(xmlDoc.getDocumentElement());

        changeBackground(xmlDoc.getDocumentElement(), ((JGraphicVariableBlock)block).getAxisBackgroundColor());
        changeAxisColors(xmlDoc.getDocumentElement(), ((JGraphicVariableBlock)block).getAxis().getAxisColor() );
        changeShowLegend(xmlDoc.getDocumentElement(), ((JGraphicVariableBlock)block).isShowLegend());

        // MODIFICA DEL "GRAFICO DELLA VARIABILE BASE"
        NodeList nl, tmp;
        Element rowElem, columnElem;
        // getElementsByTagName on the document returns every subset element at any depth, in
        // document order.
        nl = xmlDoc.getElementsByTagName("subset");
        for (int i = 0; i < nl.getLength(); i++) {
            rowElem = (Element) nl.item(i);
            SubsetXML.GraphInfo modGraph = null;

            // recupera l'identificativo della riga
            tmp = null;
            String id = null;
            // The id comes from the first descendant id element; subsets without one are skipped.
            // When getGraphInfo returns null for that id, the subset keeps its original graphInfo.
            if (rowElem.getElementsByTagName("id").getLength() > 0) {
                id = rowElem.getElementsByTagName("id").item(0).getTextContent();
                // recupera le info del grafico richiesto dalla tabella
                modGraph = ((JGraphicVariableBlock)block).getGraphInfo(id);
                if (modGraph!=null){
                    // recupera il tag di grafica del subset
                    if (rowElem.getElementsByTagName("graphInfo").getLength()> 0) {
                        // ricrea nel modo corretto ll grafico
                        columnElem = (Element) rowElem.getElementsByTagName("graphInfo").item(0);
                        // cancella tutti i values della columnElem
                        while (columnElem.hasChildNodes())
                            columnElem.removeChild(columnElem.getFirstChild());
                        // - modified = true --> indica che il valore è modificato dall'interprete
                        columnElem.appendChild(xmlDoc.createElement("modified"));
                        // Because the old children were removed first, the rebuilt graphInfo holds
                        // exactly modified, type, style, width and color, in that order.
                        columnElem.getLastChild().setTextContent("T");
                        // - tipo
                        columnElem.appendChild(xmlDoc.createElement("type"));
                        columnElem.getLastChild().setTextContent(XMLSupport.getSubsetTypeString(modGraph.getType()) );
                        // - stile del grafo (tratteggiato,...)
                        columnElem.appendChild(xmlDoc.createElement("style"));
                        // The style string is resolved together with the type, so the same style
                        // value can produce different text for different subset types.
                        columnElem.getLastChild().setTextContent(XMLSupport.getSubsetStyleString(modGraph.getType(),modGraph.getStyle()) );
                        // - larghezza del grafico
                        columnElem.appendChild(xmlDoc.createElement("width"));
                        columnElem.getLastChild().setTextContent(String.valueOf(modGraph.getWidth()) );
                        // - colore del grafico
                        columnElem.appendChild(xmlDoc.createElement("color"));
                        // Colours are written with the same Utils_2 hex conversion and flag used
                        // for the background and axis elements.
                        columnElem.getLastChild().setTextContent(Utils_2.getHexStringFromColor(modGraph.getColor(),true) );
                        // - dato nullo
                        tmp = null;
                    }
                }
            }


        }

        // The shared xmlDoc itself is modified and returned, so a second call works on the already
        // changed document.
        return xmlDoc;
    }




    /* metodi protected     */

    protected void changeGraphInfo(Element xmlElem){
        if (xmlElem == null)
            return;

        // impostazione ZOOM - PAN - TOOLTIP - MAGNIFING - TITLE
        if (xmlElem.getElementsByTagName("hasZoom").getLength()>0){
            // Only the first matching element anywhere under xmlElem is set to "F"; later elements
            // with the same tag keep their value.
            xmlElem.getElementsByTagName("hasZoom").item(0).setTextContent("F");
        }
        if (xmlElem.getElementsByTagName("hasPan").getLength()>0){
            xmlElem.getElementsByTagName("hasPan").item(0).setTextContent("F");
        }
        if (xmlElem.getElementsByTagName("hasTooltip").getLength()>0){
            xmlElem.getElementsByTagName("hasTooltip").item(0).setTextContent("F");
        }
        if (xmlElem.getElementsByTagName("hasMagnifyingGlass").getLength()>0){
            xmlElem.getElementsByTagName("hasMagnifyingGlass").item(0).setTextContent("F");
        }
        if (xmlElem.getElementsByTagName("hasTitle").getLength()>0){
            xmlElem.getElementsByTagName("hasTitle").item(0).setTextContent("F");
        }
    }

    protected void changeBackground(Element xmlElem, Color color){
        if ((xmlElem==null)||(color==null))
            return;
        // sostituisce il colore predefinito con quello impostato dei parametri

        String colorHexString = Utils_2.getHexStringFromColor(color,true);

        Element backElm;
        NodeList nodeList = xmlElem.getElementsByTagName("background");
        // Every background element gets the hex colour in its first descendant color element; a
        // background without a color child is left unchanged.
        for (int i=0; i<nodeList.getLength(); i++){
            backElm = (Element) nodeList.item(i);
            if (backElm.getElementsByTagName("color").getLength()>0){
                backElm.getElementsByTagName("color").item(0).setTextContent(colorHexString);
            }
        }
    }

    protected void changeAxisColors(Element xmlElem, Color newColor){
        if ((xmlElem==null)||(newColor==null))
            return;

        // The hex written here is read from the block's axis colour, while newColor is used only
        // for the null check.
        String newHexColor = Utils_2.getHexStringFromColor(((JGraphicVariableBlock)block).getAxis().getAxisColor(), true);

        // cambia altri elementi dell'asse
        // ticksColor
        Element element;
        NodeList nodeList = xmlElem.getElementsByTagName("ticksColor");
        for (int i=0; i<nodeList.getLength(); i++){
            element = (Element) nodeList.item(i);
            // Each ticksColor element found at any depth has its whole text replaced, and the
            // baseLineColor loop below does the same.
            element.setTextContent(newHexColor);
        }
        // baseLineColor
        nodeList = xmlElem.getElementsByTagName("baseLineColor");
        for (int i=0; i<nodeList.getLength(); i++){
            element = (Element) nodeList.item(i);
            element.setTextContent(newHexColor);
        }
    }

    protected void changeShowLegend(Element xmlElem, boolean visible){
        if (xmlElem == null)
            return;
        // imposta la visibilità delle legende

        Element element;
        NodeList nodeList = xmlElem.getElementsByTagName("hasLegends");
        for (int i=0; i<nodeList.getLength(); i++){
            element = (Element) nodeList.item(i);
            // Every hasLegends element receives the same converted flag, so all legends are shown
            // or hidden together.
            element.setTextContent(Utils_2.getBooleanToString(visible));
        }
    }
}
