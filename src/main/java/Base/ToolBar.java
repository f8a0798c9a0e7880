/*
 * Holds a tool bar description as plain data: buttons with a type, enabled flag, text, image, a
 * list of options and parallel tag and value lists, and options carrying the same kinds of fields.
 * Callers build it by calling addButton or addOption and then filling the element returned by
 * getLastButton or getLastOption. The getters hand out the live vectors, so changes made through
 * them change this model.
 */
package Base;

import java.util.Vector;

import javax.swing.ImageIcon;

public class ToolBar {
  protected Vector<Button>buttons=new Vector<Button>();

  void ToolBar(){}
  
  public Vector<Button> getButtons(){
    return buttons;
  }
  
  public void addButton(){
    buttons.add(new Button());
  }
  
  public Button getLastButton(){
    // Throws NoSuchElementException when no button has been added.
    return buttons.lastElement();
  }
  public int getNumberOfButtons(){
    return buttons.size();
  }
  public Button getButton(int i){
    return buttons.get(i);
  }
  
  public class Button {
    
    public static final int TYPE_STD=0,
                            TYPE_GOTO=1,
                            TYPE_ZOOM=2,
                            TYPE_PARAMS=3,
                            TYPE_PAGE=4;
    
    /**
     * Stays TYPE_STD until setType recognizes a type string.
     */
    protected int type=TYPE_STD;
    protected boolean enabled=true;
    protected String text=null;
    protected ImageIcon image=null;
    protected Vector<Option>options=new Vector<Option>();
    /**
     * tags and values are parallel lists: addTagValue appends to both, so index i of one pairs
     * with index i of the other, and duplicate tags are kept.
     */
    protected Vector<String>tags=new Vector<String>();
    protected Vector<String>values=new Vector<String>();
    
    void Button() {}
    
    public boolean getEnabled(){
      return enabled;
    }
    
    public void setEnabled(boolean _enabled){
      enabled=_enabled;
    }
    
    public ImageIcon getImage(){
      return image;
    }
    
    public void setImage(ImageIcon _image){
      image=_image;
    }
    
    public int getType(){
      return type;
    }
    
    /**
     * An unrecognized string leaves the type unchanged; a null string throws NullPointerException.
     */
    public void setType(String _type){
      if(_type.equals("BSTD"))
        type=TYPE_STD;
      else if(_type.equals("BGOTO"))
        type=TYPE_GOTO;
      else if(_type.equals("BZOOM"))
        type=TYPE_ZOOM;
      else if(_type.equals("BPARAMS"))
        type=TYPE_PARAMS;
      else if(_type.equals("BPAGE"))
        type=TYPE_PAGE;
    }
    
    public String getText(){
      return text;
    }

    public void setText(String _text){
      text=_text;
    }

    public void addTagValue(String tag,String value){
      tags.add(tag);
      values.add(value);
    }
    
    public int getNumberOfParams(){
      return tags.size();
    }
    
    public String getTag(int i){
      return tags.get(i);
    }

    public String getValue(int i){
      return values.get(i);
    }
    
    public Vector<String> getTags(){
      return tags;
    }
    
    public Vector<String> getValues(){
      return values;
    }
    
    public String getValue(String tag){
      int i=tags.indexOf(tag);
      // With duplicate tags the first match wins; an unknown tag gives null.
      return (i<0)?null:values.get(i);
    }
    
    public void addOption() {
      options.add(new Option());
    }
    public Option getLastOption() {
      return options.lastElement();
    }
    public Vector<Option> getOptions(){
      return options;
    }
    public Option getOption(int i){
      return options.get(i);
    }
    
    public class Option {
      
      /**
       * The same numbers JDefinedToolBar.addOption takes for plain, radio and check items.
       */
      public static final int TYPE_STD=0,
                              TYPE_RADIO=1,
                              TYPE_CHECK=2;
      
      protected int type=TYPE_STD;
      protected boolean enabled=true,checked=false;
      protected Vector<String>tags=new Vector<String>();
      protected Vector<String>values=new Vector<String>();
      protected String text=null;
      
      void Option(){}
      
      public boolean getEnabled(){
        return enabled;
      }
      
      public void setEnabled(boolean _enabled){
        enabled=_enabled;
      }
      
      public boolean getChecked(){
        return checked;
      }
      
      public void setChecked(boolean _checked){
        checked=_checked;
      }

      public String getText(){
        return text;
      }

      public void setText(String _text){
        text=_text;
      }
      
      public int getType(){
        return type;
      }
      
      /**
       * As with Button.setType, an unknown string keeps the current type.
       */
      public void setType(String _type){
        if(_type.equals("STD"))
          type=TYPE_STD;
        else if(_type.equals("RADIO"))
          type=TYPE_RADIO;
        else if(_type.equals("CHECK"))
          type=TYPE_CHECK;
      }

      public void addTagValue(String tag,String value){
        tags.add(tag);
        values.add(value);
      }
      
      public int getNumberOfParams(){
        return tags.size();
      }
      
      public String getTag(int i){
        return tags.get(i);
      }

      public String getValue(int i){
        return values.get(i);
      }
      public Vector<String> getTags(){
        return tags;
      }
      
      public Vector<String> getValues(){
        return values;
      }
      
      public String getValue(String tag){
        // Unlike Button.getValue(String), an unknown tag makes indexOf return -1, so
        // values.get(-1) throws ArrayIndexOutOfBoundsException.
        return values.get(tags.indexOf(tag));
      }
      
    }
  }
  
}
