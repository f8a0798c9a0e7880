package Base;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Caps the document at maxCharacters. An edit that would go over is dropped whole, not truncated.
 */
public class DocumentSizeFilter extends DocumentFilter {
	
	  int maxCharacters;

	  public DocumentSizeFilter(int maxChars) {
	      maxCharacters = maxChars;
	  }

	  public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a) 
	     throws BadLocationException {

	      // This rejects the entire insertion if it would make
	      //	the contents too long.
	      if ((fb.getDocument().getLength() + str.length()) <= maxCharacters)
	         super.insertString(fb, offs, str, a);
	  }

	  public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a)
	      throws BadLocationException {

	      // This rejects the entire replacement if it would make
	      //	the contents too long.
	      if ((fb.getDocument().getLength() + (str == null ? 0 : str.length()) - length) <= maxCharacters)
	         super.replace(fb, offs, length, str, a);
	  }
}
