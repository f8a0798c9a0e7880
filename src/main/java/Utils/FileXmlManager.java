package Utils;

import Base.Base64;

import Beans.Generator.TableControl;
import Beans.Norm;
import Beans.Style;
import Beans.Template;

import Parsers.NormsFileSAX;
import Parsers.StylesFileSAX;
import Parsers.TemplateFileSAX;
import Parsers.TemplateFileSAXWritter;

import Utils.XMLSupport.XmlTable;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * maneja archivos de varios formatos xml para pasarlos a documentos
 * y traduce documentos a strings
 */
public class FileXmlManager {

	private static final String templatesFilesExtension = ".xtpl";
	private static final String stylesFilesExtension = ".xstl";
	private static final String normsFilesExtension = ".xnrm";
	private static final String templatesFileDir = "templates";
	private static final String stylesFileDir = "styles";
	private static final String normsFileDir = "norms";
	private static final String tempFileDir = "temp";
	private static final String lngFileDir = "lng";
	private static final String itemsTempFileDir = "items";
	private static final String styleFileName = "StylesFile" + stylesFilesExtension;
	private static final String normFileName = "NormsFile" + normsFilesExtension;
	public static String appFileDir = System.getProperty("user.dir");

	/**
	 * Obtiene el directorio temporal que es usado por la aplicación.
	 * @return String
	 */
	public static String getTempFileDir() {
		return appFileDir + "\\" + tempFileDir + "\\";
	}

	/**
	 * Obtiene el directorio para los archivos temporales de los items que
	 * son usados por la aplicación.
	 * @return String
	 */
	public static String getItemsTempFileDir() {
		return appFileDir + "\\" + tempFileDir + "\\" + itemsTempFileDir + "\\";
	}

	/**
	 * Obtiene el directorio para los archivos de lenguaje que son usados 
	 * por la aplicación.
	 * @return String
	 */
	public static String getLanguageFileDir() {
		return appFileDir + "\\" + lngFileDir + "\\";
	}

	/**
	 * Obtiene el nombre de un archivo.
	 * @param dir Directorio del archivo
	 * @param fileName Nombre del archivo
	 * @param extension Extensión del archivo
	 * @return String nombre completo del archivo
	 */
	public static String getFileName(String dir, String fileName, String extension) {
		if (dir == null || fileName == null || extension == null)
			return null;
		return dir + "\\" + fileName + "." + extension;
	}

	/**
	 * Obtiene un documento a partir de un archivo xml.
	 * @param fileName Nombre del archivo
	 * @return Document
	 */
	public Document getXmlFromFile(String fileName) {
		if (fileName == null)
			return null;
		File f = new File(fileName);
		if (!f.exists())
			return null;
		Document document = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return document;
	}

	/**
	 * Obtiene un documento de un inputStream.
	 * @param is InputStream
	 * @return Document
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static Document getXmlFromInputStream(InputStream is) throws SAXException,
			IOException, ParserConfigurationException {
		if (is == null)
			return null;
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		document = builder.parse(is);
		document.getDocumentElement().normalize();
		return document;
	}

	/**
	 * Guarda el documento en un archivo.
	 * @param document Documento
	 * @param dir directorio donde se guardará el documento
	 * @param fileName nombre con el cual se guardará el documento
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean saveXmlToFile(Document document, String dir, String fileName)
			throws IOException {
		return saveXmlToFile(document, dir, fileName, true);
	}

	/**
	 * Guarda el documento en un archivo.
	 * @param d Documento
	 * @param dir String directorio donde se guardará el archivo
	 * @param fileName String nombre con el cual se guardará el archivo
	 * @param normalize boolean que indica si se normaliza el documento 
	 * previo a guardarlo o no
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean saveXmlToFile(Document d, String dir, String fileName,
			boolean normalize) throws IOException {
		if (d == null)
			return false;
		if (dir != null && fileName != null) {
			File fdir = new File(dir);
			if (!fdir.exists()) {
				if (!fdir.mkdirs())
					return false;
			}
			File file = new File(fdir, fileName);
			if (file == null)
				return false;
			if (!file.exists()) {
				if (!file.createNewFile())
					return false;
				file = new File(fdir, fileName);
			}
			if (file == null)
				return false;
			return saveXmlToFile(d, file, normalize);
		}
		return false;
	}

	/**
	 * Guarda el documento en un archivo.
	 * @param d Documento
	 * @param f archivo donde se guardará el documento
	 * @param normalize boolean que indica si se normaliza el documento 
	 * previo a guardarlo o no
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean saveXmlToFile(Document d, File f, boolean normalize)
			throws IOException {
		if (d == null || f == null)
			return false;
		if (!f.exists())
			return false;
		if (normalize)
			d.normalizeDocument();

		DOMImplementationLS impl;
		impl = (DOMImplementationLS) d.getImplementation();
		LSSerializer ser = impl.createLSSerializer();
		LSOutput out = impl.createLSOutput();
		OutputStream os = new FileOutputStream(f);
		try {
			out.setByteStream(os);
			out.setEncoding("UTF-8");
			return ser.write(d, out);
		} finally {
			try {
				os.close();
				os = null;
			} catch (IOException ex) {

			}
		}
	}

	/**
	 * Guarda el documento en un archivo.
	 * @param d Documento
	 * @param f archivo donde se guardará el documento
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean saveXmlToFile(Document d, File f) throws IOException {
		return saveXmlToFile(d, f, true);
	}

	/**
	 * Obtiene una nueva instancia de un documento.
	 * @return Document
	 */
	public static Document getNewDocumentInstance() {
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return document;
	}

	/**
	 * Obtiene el contenido de un documento en un xml string.
	 * @param document Document
	 * @return String
	 */
	public static String getXmlString(Document document) {
		if (document == null)
			return null;
		String result = null;
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter strWriter = new StringWriter();
			StreamResult strResult = new StreamResult(strWriter);
			DOMSource domSource = new DOMSource(document);
			transformer.transform(domSource, strResult);
			result = strWriter.toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Obtiene un template a partir de un archivo.
	 * @param templateName nombre del template a obtener
	 * @return Template
	 */
	public static Template loadTemplateFromFile(String templateName) {
		Template template = null;
		File dir = new File(appFileDir, templatesFileDir);
		if (!dir.exists())
			return null;
		File archivo = new File(dir, templateName + templatesFilesExtension);
		if (archivo == null)
			return null;
		if (!archivo.exists())
			return null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(archivo);
			TemplateFileSAX tf = new TemplateFileSAX();
			SAXParserFactory sPFactory = SAXParserFactory.newInstance();
			if (sPFactory != null) {
				SAXParser safParser = sPFactory.newSAXParser();
				if (safParser != null) {
					safParser.parse(archivo, tf);
					template = tf.getTemplate();
					if (template.getName() == null)
						template.setName(templateName);
					if (!template.getName().equals(templateName))
						template.setName(templateName);
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("1 loadTemplateFromFile : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("2 loadTemplateFromFile : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("3 loadTemplateFromFile : " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return template;
	}

	/**
	 * Guarda un template en un archivo xtpl
	 * @param template
	 * @return boolean result
	 */
	public static boolean saveTemplateToFile(Template template) {
		if (template == null)
			return false;
		TemplateFileSAXWritter tsw = new TemplateFileSAXWritter();
		Document d = tsw.getDocumentFromBlockList(template);
		if (d == null)
			return false;
		File dir = new File(appFileDir, templatesFileDir);
		if (!dir.exists()) {
			if (!dir.mkdirs())
				return false;
		}
		File f = new File(dir, template.getName() + templatesFilesExtension);
		try {
			if (!f.exists()) {
				if (!f.createNewFile())
					return false;
			}
			return saveXmlToFile(d, f);
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * Elimina un archivo template.
	 * @param newTemplateID el nuevo id del template
	 * @param templateID el id del template a eliminar
	 * @return boolean
	 */
	public static boolean removeTemplate(String newTemplateID, String templateID) {
		if (templateID == null)
			return false;
		String filePath = appFileDir + "//" + templatesFileDir + "//"
				+ templateID + templatesFilesExtension;
		File f = new File(filePath);
		if (!f.exists())
			return false;
		if (!f.delete())
			return false;
		if (compareIds(templateID, newTemplateID)) {
			f = null;
		}
		return true;
	}

	/**
	 * Modifica el id de un template.
	 * @param newTemplateID el nuevo id del template
	 * @param templateID el id del template a modificar
	 * @param newName el nuevo nombre del archivo del template
	 * @return boolean
	 */
	public static boolean modifyTemplate(String newTemplateID, String templateID,
			String newName) {
		if (templateID == null || newName == null) {
			return false;
		}
		String oldPath = appFileDir + "//" + templatesFileDir + "//" + templateID
				+ templatesFilesExtension;
		String newPath = appFileDir + "//" + templatesFileDir + "//" + newName
				+ templatesFilesExtension;
		File f = new File(oldPath);
		if (!f.exists())
			return false;
		f = new File(newPath);
		if (f.exists())
			return false;
		f = new File(oldPath);
		if (!f.renameTo(new File(newPath)))
			return false;
		return true;
	}

	/**
	 * Obtiene un lista de los templates disponibles.
	 * @return Vector
	 */
	public static Vector<String> loadTemplatesList() {
		Vector<String> lista = new Vector<String>();
		File dir = new File(appFileDir, templatesFileDir);
		File flTmp = null;
		if (!dir.exists()) {
			if (!dir.mkdirs())
				System.exit(-1);
		}
		if (dir.listFiles() == null)
			return new Vector<String>();
		if (dir.listFiles().length > 0) {
			for (File arch : dir.listFiles()) {
				String fileName = null;
				flTmp = arch;
				fileName = flTmp.getName();
				if (fileName != null) {
					int i = fileName.indexOf(templatesFilesExtension);
					if (i >= 0) {
						fileName = fileName.substring(i);
					}
				}
				if (flTmp.getName() != null && compareIds(templatesFilesExtension, fileName)) {
					lista.add(flTmp.getName().replace(templatesFilesExtension, ""));
				}
			}
		}
		return lista;
	}

	public static boolean compareIds(String oldTemplateID, String templateID) {
		if (oldTemplateID == null && templateID == null)
			return true;
		if (oldTemplateID != null && templateID != null) {
			if (oldTemplateID.toLowerCase().equals(templateID.toLowerCase()))
				return true;
		}
		return false;
	}

	/**
	 * Obtiene los estilos a partir de un archivo.
	 * @return Vector<Style> estilos levantados desde el archivo
	 */
	public static Vector<Style> loadStylesFromFile() {
		Vector<Style> styles = new Vector<Style>();
		File dir = new File(appFileDir, stylesFileDir);
		if (!dir.exists())
			return styles;
		File f = new File(dir, styleFileName);
		if (f == null)
			return styles;
		if (!f.exists())
			return styles;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			StylesFileSAX sf = new StylesFileSAX();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			if (factory != null) {
				SAXParser parser = factory.newSAXParser();
				if (parser != null) {
					parser.parse(f, sf);
					styles = sf.getStylesList();
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("1 loadStylesFromFile : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("2 loadStylesFromFile : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("3 loadStylesFromFile : " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return styles;
	}

	/**
	 * Guarda los estilos en un archivo.
	 * @param styles estilos a guardar
	 * @return boolean result
	 */
	public static boolean saveStylesToFile(Vector<Style> styles) {
		if (styles == null)
			return false;
		File dir = new File(appFileDir, stylesFileDir);
		if (!dir.exists()) {
			if (!dir.mkdir())
				return false;
		}
		File f = new File(dir, styleFileName);
		if (f == null)
			return false;
		try {
			// Create one if it doesn't exist
			if (!f.exists()) {
				if (!f.createNewFile()) {
					return false;
				}
			}
			if (f != null && f.exists()) {
				// Write an empty root element to the file
				String xml = "<styles></styles>";
				OutputStream is = new FileOutputStream(f);
				is.write(xml.getBytes("UTF-8"));
				is.close();
				// Write XML content
				f = new File(dir, styleFileName);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(f);
				document.getDocumentElement().normalize();
				NodeList nodeList = document.getElementsByTagName("styles");
				Element et = (Element) nodeList.item(0);
				for (Style style : styles) {
					Element e = style.getXmlContent(document);
					if (e != null)
						et.appendChild(e);
				}
				return saveXmlToFile(document, f);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Obtiene, a partir de un archivo, las normas disponibles.
	 * @return Vector Norm de normas
	 */
	public static Vector<Norm> loadNormsFromFile() {
		File dir = new File(appFileDir, normsFileDir);
		if (dir == null)
			return null;
		if (!dir.exists())
			return null;
		File f = new File(dir, normFileName);
		if (f == null)
			return null;
		if (!f.exists())
			return null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			return loadNormsFromFile(fis);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static Vector<Norm> loadNormsFromFile(InputStream fis) {
		Vector<Norm> norms = null;
		try {
			NormsFileSAX nrmsFileSAX = new NormsFileSAX();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			if (factory != null) {
				SAXParser parser = factory.newSAXParser();
				if (parser != null) {
					parser.parse(fis, nrmsFileSAX);
					norms = nrmsFileSAX.getNormsList();
				}
			}
		} catch (ParserConfigurationException e) {
			System.out.println("1 loadNormsFromFile : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("2 loadNormsFromFile : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("3 loadNormsFromFile : " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return norms;
	}

	/**
	 * guarda las normas en un archivo determinado
	 * @param norms normas a guardar
	 * @return boolean que indica el resultado de la operación
	 */
	public static boolean saveNormsToFile(Vector<Norm> norms) {
		if (norms == null)
			return false;
		File dir = new File(appFileDir, normsFileDir);
		if (!dir.exists()) {
			if (!dir.mkdir())
				return false;
		}
		File f = new File(dir, normFileName);
		if (f == null)
			return false;
		try {
			// Create one if it doesn't exist
			if (!f.exists()) {
				if (!f.createNewFile()) {
					return false;
				}
			}
			if (f != null && f.exists()) {
				// Write an empty root element to the file
				String xml = "<normas></normas>";
				OutputStream is = new FileOutputStream(f);
				is.write(xml.getBytes("UTF-8"));
				is.close();
				// Write XML content
				f = new File(dir, normFileName);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(f);
				document.getDocumentElement().normalize();
				NodeList nodeList = document.getElementsByTagName("normas");
				if (nodeList.getLength() > 1)
					return false;
				Element et = (Element) nodeList.item(0);
				for (Norm norm : norms) {
					Element e = norm.getXmlContent(document);
					if (e != null)
						et.appendChild(e);
				}
				return saveXmlToFile(document, f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Obtiene el contenido de un archivo.
	 * @param fileName el nombre del archivo
	 * @return String con el contenido del archivo
	 */
	public static String getFileContent(String fileName) {
		if (fileName == null)
			return null;
		StringBuffer sbuffer = new StringBuffer();
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			File f = new File(fileName);
			if (!f.exists())
				return null;
			int b = 0;
			Vector<Byte> bb = new Vector<Byte>();
			byte[] fileBinary = new byte[1024];
			byte[] bytes = null;
			fis = new FileInputStream(f);
			bis = new BufferedInputStream(fis);
			while ((b = bis.read(fileBinary, 0, fileBinary.length)) >= 0) {
				for (int i = 0; i < b; i++) {
					bb.add(fileBinary[i]);
				}
			}
			bytes = new byte[bb.size()];
			for (int i = 0; i < bb.size(); i++) {
				bytes[i] = bb.get(i);
			}
			sbuffer.append(new String(bytes, 0, bytes.length, "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (bis != null)
					bis.close();
				bis = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sbuffer.toString().replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>",
				"");
	}

	/**
	 * Elimina un archivo
	 * @param fileName nombre del archivo a eliminar
	 * @return boolean si la operación pudo ser realizada
	 */
	public static boolean deleteFile(String fileName) {
		if (fileName == null)
			return false;
		File file = new File(fileName);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Elimina el directorio de temporales
	 * @return boolean si la operación pudo ser realizada
	 */
	public static boolean clearTempDir() {
		boolean result = true;
		String dir = getTempFileDir();
		String dirItems = getItemsTempFileDir();
		File file = new File(dirItems);
		File[] files;
		if (file.exists() && file.isDirectory()) {
			files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			result = file.delete();
		}
		if (result) {
			file = new File(dir);
			if (file.exists()) {
				files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
		return result;
	}

	/**
	 * Cambia el estado del elemento seleccionado en una tabla.
	 * @param templateDoc documento del template
	 * @param items lista de items
	 * @param item item
	 * @param tc control de la tabla
	 * @param stateMessage
	 * @param ft fuente del texto
	 * @param textColor color del texto
	 * @param startRow fila inicial
	 * @param endRow fila final
	 * @return boolean
	 */
	public boolean changeTableValueState(Document templateDoc, NodeList items,
			Element item, TableControl tc, String stateMessage, Font ft,
			Color textColor, int startRow, int endRow) {
		if (templateDoc == null) {
			return false;
		}
		if (startRow > endRow) {
			return false;
		}
		int rows = -1;
		if (startRow >= 0 && endRow >= 0) {
			rows = endRow - startRow;
		}
		Document d = XmlTable.changeTableValueState(templateDoc, items, item, tc,
				ft, textColor, startRow, endRow);
		if (d == null)
			return false;
		try {
			String dir = getItemsTempFileDir();
			String fileName = tc.getId() + ".xml";
			if (saveXmlToFile(d, dir, fileName, false)) {
				if (rows >= 0)
					tc.setRows(rows);
				tc.setStateValue(dir + fileName);
				return true;
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Obtiene la altura máxima de las imágenes (image64) del documento.
	 */
	public double hasTableRowImages(Document itemDocument) {
		double maxHeight = 0;
		if (itemDocument == null)
			return maxHeight;
		NodeList nodes = null;
		nodes = itemDocument.getElementsByTagName("image64");
		for (int x = 0; x < nodes.getLength(); x++) {
			if (!"".equals(nodes.item(x).getTextContent())) {
				byte[] imageB = Base64.decode(nodes.item(x).getTextContent());
				ImageIcon ii = new ImageIcon(imageB);
				maxHeight = Math.max(maxHeight, ii.getIconHeight());
				ii = null;
			}
		}
		return maxHeight;
	}

	public static Document getLanguagesFileDocument() {
		File f = new File(getLanguageFileDir() + "languages.xml");
		if (!f.exists())
			return null;
		Document d = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			d = getXmlFromInputStream(is);
		} catch (FileNotFoundException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (IOException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} finally {
			try {
				if (is != null)
					is.close();
				is = null;
			} catch (IOException e) {
				System.out.println("FileXmlManager " + e.getMessage());
			}
		}
		return d;
	}

	public static HashMap<String, String> getSupportedLanguages() {
		File langFile = null;
		String langDir = getLanguageFileDir();
		Document d = null;
		HashMap<String, String> list = null;
		File f = new File(langDir + "languages.xml");
		if (!f.exists())
			return null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			d = getXmlFromInputStream(fis);
		} catch (FileNotFoundException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (IOException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println("FileXmlManager " + e.getMessage());
		} finally {
			try {
				if (fis != null)
					fis.close();
				fis = null;
			} catch (IOException e) {
				System.out.println("FileXmlManager " + e.getMessage());
			}
		}
		if (d == null)
			return null;
		list = new HashMap<String, String>();
		Element e = d.getDocumentElement();
		if ("languages".equals(e.getNodeName())) {
			NodeList nl = e.getElementsByTagName("language");
			if (nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					e = (Element) nl.item(i);
					String langId = e.getElementsByTagName("id").item(0).getTextContent();
					String langText = e.getElementsByTagName("text").item(0).getTextContent();
					String langFileName = e.getElementsByTagName("file").item(0).getTextContent();
					langFile = new File(langDir + langFileName);
					if (langFile.exists()) {
						list.put(langId, langText);
					}
				}
			}
		}
		return list;
	}
}
