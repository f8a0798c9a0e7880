package Utils.XMLSupport;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.Norms.FilterResult;
import Base.Norms.FilteredValue;

import Beans.Filter;
import Beans.Parameter;
import Beans.Variable;

import Controls.FontControl;
import Controls.Table.CellInfoControl;

import Utils.Utils_2;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Classe che permette di creare e gestire una tabella dei dati.<br>
 * <br>
 * <b>Criteri generali:</b><br>
 * Se si inseriscono i valori correttamente, la tabella si dovrebbe
 * sempre costruire correttamente. Se vengono inseriti dati non corretti
 * il programma cerca di inserirli nel modo pi&ugrave; sensato possibile<br>
 * 
 *
 */
public class XMLTableNorm extends XmlTable{
 
    /** Risultato della normalizzazione */
	private FilterResult results;
 
	/** Filtro utilizzato per la normalizzazione */
	private Filter filter;

	/** Colore utilizzato per il non normalizzato */
	private final String NOK_COLOR 		= "0078FF";

	/** Colore utilizzato per il marking */
	private final String MARKET_COLOR 	= "0000FF";

	/** XmlId che indica che il valore è in norma */
	public final static String ID_OK 	= "VALUE_OK";

	/** XmlId che indica che il valore non è in norma */
	public final static String ID_NOK 	= "VALUE_NOK";
    
    
    // ----------------------------------------------------------------------------
    // ------------------------- Costruttore --------------------------------------
    // ----------------------------------------------------------------------------

    /**
     * Crea una tabella per la normalizzazione avanzata
     * @param block 
     * @param results
     */
    public XMLTableNorm(JNormAdvancedBlock block, FilterResult results) {
        // Advanced normalization table: rows come from results, and filter stays null.
        super(block);
        this.results = results;
        this.filter = null;
    }

    /**
     * Crea una tabella per la normalizzazione da parametri
     * @param block
     * @param filter
     */
    public XMLTableNorm(JNormParameterBlock block, Filter filter) {
        // Parameter table: keeps a clone of the filter, or null. Results stay null.
        super(block);
        this.results = null;
        this.filter =
            (filter != null)
            ? filter.clone()
            : null;
    }

	
    /* metodi public              */
    
	@Override
	public Document createTableXml() {
		// Builds the base table first, then the rows for the block's type, then the defaults. A
		// block of neither type gets only the base table and the defaults.
		if ((block == null)||(xmlDoc==null))
			return null;
		
		super.createTableXml();


		if (block instanceof JNormAdvancedBlock) {
			createAdvancedNormTableXml();

		} else if (block instanceof JNormParameterBlock) {
			createParameterNormTableXml();
		}

		// assegna i valori predefiniti della tabella
		setDefaultTableValue();
		return xmlDoc;
	}
    
	/**
	 * Crea la tabella della normalizzazione avanzata
	 * @return Documento xml prodotto
	 */
	public Document createAdvancedNormTableXml() {
		if (block == null)
			return null;
	
		Vector<HeaderInfo> headerInfo 			= new Vector<HeaderInfo>(); 
		// Needs results to be set, as the JNormAdvancedBlock constructor does.
		Double[] timesArray 	 				= results.getTimesArray();
		String[] variablesId 	 				= results.getVariablesId();
		String idImage, idText;
		Element elem1, elem2, rowElem;
		FilteredValue filteredValue;
		XMLElementText xmlText 					= new XMLElementText();

		boolean validateNorm 					= true;
		boolean showIcon 						= ((JNormAdvancedBlock)block).getTable().isShowIcon();

		/* ----- HEADER ----- */
		// aggiunge info riga di titolo
		headerInfo.add(new HeaderInfo("DATE", "IDS_00922", 1));
		// aggiunge le variabili della normalizzazione
		for (String id : variablesId) {
			// The DATE column comes first in the header, followed by one column per variable id in
			// the order given by results.
			headerInfo.add(new HeaderInfo(id, ".", 0));
		}
		
		// crea l'header
		xmlDoc.getDocumentElement().appendChild(createTableInfoXml(headerInfo));

		/* ----- ICONS ----- */
		// crea l'immagine dell'evento
		if (showIcon) {
			// Both icons are added once to the document, so rows can refer to them by ID_OK or
			// ID_NOK. An icon whose resource yields no base64 data is omitted.
			Element imageElm = getEventTypeImage(true);
			if (imageElm!=null)
				xmlDoc.getDocumentElement().appendChild(imageElm);

			imageElm = getEventTypeImage(false);
			if (imageElm!=null)
				xmlDoc.getDocumentElement().appendChild(imageElm);
		}


		/* --- valori della tabella ---*/
		for (double date : timesArray) {

			// The row id is the time formatted down to milliseconds, so two times within the same
			// millisecond produce the same row id.
			String dateString = Utils_2.getStringDate(Utils_2.getDoubleToDate(date), "ddMMyyyyHHmmssSSS"); //$NON-NLS-1$

			// Creazione della riga della data
			rowElem = xmlDoc.createElement("row");
			// - id --> data
			rowElem.appendChild(xmlDoc.createElement("id"));
			rowElem.getLastChild().setTextContent(dateString);
			// - size --> -5
			rowElem.appendChild(xmlDoc.createElement("size"));
			rowElem.getLastChild().setTextContent("-5");


			// imposta i risultati
			for (String id : variablesId) {
				// A variable with no value at this time gets no cell, so a row can have fewer
				// cells than the header has columns.
				filteredValue = results.getValue(id, date);

				if (filteredValue!= null) {
					elem1 = xmlDoc.createElement("column");

					// imposta l'id
					elem1.appendChild(xmlDoc.createElement("id"));
					elem1.getLastChild().setTextContent(id);

					xmlText.clear();

					// imposta il valore
					xmlText.addValue(filteredValue.getValue().getY(), 2, 2);
					elem1.appendChild(xmlText.getXmlContent(xmlDoc));

					// imposta il CellInfo
					CellInfoControl cellInfoControl 		= new CellInfoControl();
					// Every cell uses the block's font; only the color changes from one value to
					// another.
					FontControl fontControl 				= new FontControl();
					fontControl.setText(block.getFont().getFamily());
					fontControl.setStyle(block.getFont().getStyle());
					fontControl.setSize(block.getFont().getSize());

					// assegna il colore che può variare in tempi diversi
                    if (filteredValue.isMarking()) { // se viene effettuato il marking
                        fontControl.setColor(Utils_2.getColorRGB(MARKET_COLOR)); // fissa il font
                        
                    } else if (filteredValue.isValidate()) {
                        fontControl.setColor(block.getColor());
                        
                    } else {
                        fontControl.setColor(Utils_2.getColorRGB(NOK_COLOR));
                        validateNorm = false;
                    }

					// assegna il fonte
					cellInfoControl.setFont(fontControl);
					elem1.appendChild(createCellInfoXml(xmlDoc, cellInfoControl));

					// inserisce l'elemento nella riga
					rowElem.appendChild(elem1);
				}
			}

			/* colonna data */
			elem1 = xmlDoc.createElement("column");
			
			// imposta l'id --> data
			elem1.appendChild(xmlDoc.createElement("id"));
			elem1.getLastChild().setTextContent("DATE");
			
			// imposta il testo
			xmlText.clear();
			xmlText.addDate(dateString,null);
			elem1.appendChild(xmlText.getXmlContent(xmlDoc));
			
			// colonna della norma
			if (showIcon) {
				elem1.appendChild(xmlDoc.createElement("image"));
				elem1.getLastChild().appendChild(xmlDoc.createElement("imageId"));
				// The row shows ID_OK only if none of its values failed. validateNorm is reset
				// after each row, so a failure never carries over to the next date.
				if (validateNorm) {
					elem1.getLastChild().getLastChild().setTextContent(ID_OK);
				} else {
					elem1.getLastChild().getLastChild().setTextContent(ID_NOK);
				}   // end if-else
			}
			rowElem.appendChild(elem1);
			
			// aggiunge la riga al documento
			xmlDoc.getDocumentElement().appendChild(rowElem);
			
			// reinizializza il valore di normalizzazione
			validateNorm = true;
			// end-for 
		}
		return xmlDoc;
	}

	/**
	 * Crea la tabella parametri della normalizzazione
	 * @return Documento xml prodotto
	 */
	public Document createParameterNormTableXml() {
		// Returns null when there is no filter, which is the case for a table built with the
		// advanced constructor.
		if (filter==null)
			return null;
		Vector<HeaderInfo> headerInfo = new Vector<HeaderInfo>(); 
		Element rowElem, elem1;
		XMLElementText xmlText = new XMLElementText();


		/* --- intestazione della tabella --- */ 
		// costruisce la tabella
		int[] paramId = filter.getVariablesParametersIdCollection();

		// - nomi dei parametri
		headerInfo.add(new HeaderInfo("PARAMS", Language.get("IDS_00875"), 1));
		// - nome delle norme
		for (Variable variable : filter.getVariables()) {
			// Variables whose VariableInfo id is null get no header column. The same check in the
			// row loop keeps the cells in line with the header.
			if (variable.getVariableInfo().getId()==null)
				continue;
			headerInfo.add(new HeaderInfo(variable.getId(), variable.getName(), 1));
		}
		
		// crea l'headet
		xmlDoc.getDocumentElement().appendChild(createTableInfoXml(headerInfo));

		
		/* --- valori della tabella ---*/
		Variable		variable;
		Parameter		parameter;

		String headerColumnString = null;
		// One row per parameter id, with the row id "PARAM" followed by the number; for example,
		// parameter 3 gives "PARAM3".
		for (int i : paramId) {
			// Creazione della riga del parametro
			rowElem = xmlDoc.createElement("row");
			
			// - id --> parametro
			rowElem.appendChild(xmlDoc.createElement("id"));
			rowElem.getLastChild().setTextContent("PARAM"+i);
			
			// - size --> -5
			rowElem.appendChild(xmlDoc.createElement("size"));
			rowElem.getLastChild().setTextContent("-5");

			
			// Inserisce la prima colonna (quella dei parametri)
			elem1 = xmlDoc.createElement("column");

			// imposta l'id
			elem1.appendChild(xmlDoc.createElement("id"));
			elem1.getLastChild().setTextContent("PARAMS");


			xmlText.clear();
			String str = Parameter.getParamStringId(i);
			// The first cell holds the parameter's string id through addId, not through addText
			// like the value cells.
			xmlText.addId(str);
			elem1.appendChild(xmlText.getXmlContent(xmlDoc));

			rowElem.appendChild(elem1);

			// imposta i risultati
			for (Iterator<Variable> iterVar = filter.getVariables().iterator(); iterVar.hasNext();) {
				variable = iterVar.next();
				
				if (variable.getVariableInfo().getId() == null)
					continue;
								
				parameter = variable.getParameter(i);

				// A variable without parameter i leaves that cell out of the row.
				if (parameter!= null) {
					// prepara la cella
					elem1 = xmlDoc.createElement("column");
					
					// imposta l'id
					elem1.appendChild(xmlDoc.createElement("id"));
					elem1.getLastChild().setTextContent(variable.getId());
					
					xmlText.clear();
					// imposta il valore del testo
					xmlText.addText(parameter.getParameterToString());
					elem1.appendChild(xmlText.getXmlContent(xmlDoc));
					// inserisce l'elemento
					rowElem.appendChild(elem1);
				}
			}			
			// aggiunge la riga
			xmlDoc.getDocumentElement().appendChild(rowElem);
		}
		return xmlDoc;
	} 

	/**
	 * Restituisce il codice xml per inserire l'immagine dell'evento
	 * @param isSelected Flag
	 * @return Codice xml
	 */
	protected Element getEventTypeImage (boolean isSelected) {
		// A true isSelected gives the ok image with ID_OK; false gives the cancel image with
		// ID_NOK. Returns null when there is no document or when the resource yields no base64
		// data.
		if (xmlDoc == null)
			return null;
		
		Element imageElem 		= null;
		Element imageInfoElem 	= null;
		// nome del file che contiene l'immagine
		String fileName;
		// nome def "id" dell'immagine
		String imageId;

		// in funzione dello stato del flag cambia l'immagine da considerare e l'id
		if (isSelected) {
			fileName = "/resources/images/ok.gif";
			imageId 	= ID_OK;
		} else {
			fileName = "/resources/images/cancel.gif";
			imageId 	= ID_NOK;
		}

		// costruizione dell'XML che contiene l'immagane del blocco da inserire nella tabella
		String imageInBase64 = getBase64ImageFromResource(fileName);
		if (imageInBase64 != null) {
			imageElem = xmlDoc.createElement("image");
			// appende l'id dell'immagine
			imageElem.appendChild(xmlDoc.createElement("imageId"));
			imageElem.getLastChild().setTextContent(imageId);

			// appende l'immagine codificata in base64
			imageElem.appendChild(xmlDoc.createElement("image64"));
			// The image is embedded as base64 text, so the table XML does not depend on the
			// resource path.
			imageElem.getLastChild().setTextContent(imageInBase64);
		}		
		return imageElem;
	}
	
}
