/*
 * Keeps one process-wide table from reference keys to display strings, filled with set and read
 * with get, which returns null for a key never set.
 */
package Base;

import java.util.Hashtable;
import java.util.Locale;

public class Language {
  
  protected static String code=new String("");
  protected static Hashtable<String,String>strings=new Hashtable<String,String>();
  
  public static void set(String ref,String str){
    strings.put(ref,str);
  }
  
  public static String get(String ref){
    return strings.get(ref);
  }
  
  public static void reset(){
    strings.clear();
  }
  
  public static String getCurrentLanguage(){
    // Language of the JVM default locale, such as "en".
    return Locale.getDefault().getLanguage();
  }
  
  public static void setCode(String _code) {
    code=_code;
  }
}
