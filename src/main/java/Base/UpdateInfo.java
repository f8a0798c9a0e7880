/*
 * Holds a version made of a main number, a dotted sub-version, a letter and a beta flag; setInfo
 * parses text into these fields, toString writes them back, and equals and lessOrEqualsThan
 * compare two instances.
 */
package Base;

public class UpdateInfo {
 
  public String       version=null;
  public String       subVersion=null;
  public String       letter=null;
  public String       downloadUrl=null;
  public boolean      isBeta=false;
  
  public UpdateInfo(){
    reset();
  }

  public UpdateInfo(UpdateInfo item){
    if(item!=null){
      version=item.version;
      subVersion=item.subVersion;
      letter=item.letter;
      downloadUrl=item.downloadUrl;
      isBeta=item.isBeta;
    } else
      reset();
  }
  
  public UpdateInfo(String aVersion,String asubVersion,String aLetter,String aDownloadUrl){
    version=aVersion;
    subVersion=asubVersion;
    letter=aLetter;
    downloadUrl=aDownloadUrl;
  }
  
  private void reset(){
    version=null;
    subVersion=null;
    letter=null;
    downloadUrl=null;
    isBeta=false;
  }
  
  /**
   * For example "3.12B beta" is upper-cased, loses its BETA tail and sets isBeta, then yields
   * version "3", subVersion "12" and letter "B". Null or empty input leaves every field reset.
   */
  public void setInfo(String version){
    reset();
    if(version==null||version.length()==0)return;
    int st=0,sp=0,index=0;
    String str=version.toUpperCase();
    if(str.indexOf("BETA")!=-1){
      str=str.substring(0,str.indexOf("BETA")).trim();
      isBeta=true;
    }
    // states: 0 = main version, 1 = sub version, 2 = letter; a state change re-reads the current character
    while(index<str.length()){
      boolean end=(index+1==str.length());
      char c=str.charAt(index);
      if(st==0){
        // The main number ends at a dot, space or letter; reaching the end without one finishes
        // the parse, so "4" gives only version "4".
        boolean b=(c=='.'||c==' '||(c>='A'&&c<='Z'));
        if(b||(!b&&end)){
          if(sp!=index||end)
            this.version=str.substring(sp,(b)?index:index+1);
          if(!b)return;
          st=1;
          sp=index;
          continue;
        }
      } else if(st==1){
        // Digits and dots stay in the sub-version, so "4.1.2" gives subVersion "1.2" once the
        // leading dot is cut off.
        boolean b=(c!='.'&&c!='0'&&c!='1'&&c!='2'&&c!='3'&&c!='4'&&c!='5'&&c!='6'&&c!='7'&&c!='8'&&c!='9');
        if(b||(!b&&end)){
          if(sp!=index||(end&&!b)){
            if(str.charAt(sp)=='.'&&sp<index)
              this.subVersion=str.substring(sp+1,(b)?index:index+1);
            else
              this.subVersion=str.substring(sp,(b)?index:index+1);
          }
          st=2;
          sp=index;
          continue;
        }
      } else if(st==2){
        // Spaces and other non-letters are passed over; the first letter is taken.
        if(c!=' '){
          if(c>='A'&&c<='Z'){
            this.letter=String.valueOf(c);
            return;
          }
        }
      }
      index++;
    }
  }
    
  public String toString(){
    String str="";
    if(version!=null){
      str+=version;
      if(subVersion!=null)
        str+="."+subVersion;
    }
    if(letter!=null)
      str+=letter;
    if(isBeta)
      str+=" BETA";
    return str;
  }
  
  /**
   * Fields that are null here are not compared, so an instance holding only version "4" also
   * matches "4.1.2".
   */
  public boolean equals(UpdateInfo info){
    if(info==null)return false;
    if(isBeta!=info.isBeta)return false;
    if(version!=null&&!version.equals(info.version))return false;
    if(subVersion!=null&&!subVersion.equals(info.subVersion))return false;
    if(letter!=null&&!letter.equals(info.letter))return false;
    return true;
  }
  
  /**
   * Compares version numerically, then sub-version parts pairwise over the shorter length, then
   * the letter; "4.1.2" against "4.1.10" stops at 2 < 10 and returns true. Non-numeric parts throw
   * NumberFormatException.
   */
  public boolean lessOrEqualsThan(UpdateInfo info){
    if(equals(info)) return true;
    if(version!=null&&info.version!=null){
      int v1=Integer.valueOf(version);
      int v2=Integer.valueOf(info.version);
      if(v1<v2) return true;
      else if(v1>v2) return false;
    }
    if(subVersion!=null&&info.subVersion!=null){
      String[]sv1=subVersion.split("\\.");
      String[]sv2=info.subVersion.split("\\.");
      int min=Math.min(sv1.length,sv2.length);
      for(int i=0;i<min;i++){
        int v1=Integer.valueOf(sv1[i]);
        int v2=Integer.valueOf(sv2[i]);
        if(v1<v2) return true;
        else if(v1>v2) return false;
      }
    }
    if(letter!=null&&info.letter!=null&&letter.charAt(0)<info.letter.charAt(0))return true;
    return false;
  }
}
