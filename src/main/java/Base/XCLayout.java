/*
 * Lays out a container's children in one row or column, sized from the sizes list; children past
 * the list share the remaining space equally and the last child takes whatever is left.
 * Millimetres become pixels through hrel or vrel. When fixed lengths exceed the space,
 * layoutContainer records the needed size, readable through getPreferredDimension, and raises it
 * in XCLayout ancestors placed at (0,0).
 */
package Base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.util.Vector;

public class XCLayout implements LayoutManager{

  private int                      totalMaxWidth=0,
                                   totalMaxHeight=0;
  private Vector<Double>           sizes=new Vector<Double>();
  //negative: fixed size in mm, positive: percent of the available space
  private boolean                  horizontalLayout=true;
  /**
   * Pixels per millimetre; the no-argument and boolean constructors derive both from the screen
   * resolution, e.g. 96 dpi gives about 3.78.
   */
  private double                   hrel=1,vrel=1;
  
  private void getHrelVrel(){
    // Integer.MIN_VALUE in Circontrol.screenRes selects the toolkit's screen resolution instead.
    if(Circontrol.screenRes==Integer.MIN_VALUE)
      hrel=vrel=Toolkit.getDefaultToolkit().getScreenResolution()/25.4;
    else
      hrel=vrel=Circontrol.screenRes/25.4;
  }
  
  public XCLayout(){
    getHrelVrel();
  }
  
  public XCLayout(boolean horizontal){
    horizontalLayout=horizontal;
    getHrelVrel();
  }
  
  public XCLayout(double _hrel,double _vrel){
    hrel=_hrel;
    vrel=_vrel;
  }
  
  public XCLayout(double _hrel,double _vrel,boolean horizontal){
    hrel=_hrel;
    vrel=_vrel;
    horizontalLayout=horizontal;
  }
  
  public Dimension getPreferredDimension(){
    return new Dimension(totalMaxWidth,totalMaxHeight);
  }
  
  /**
   * Only raises the stored height, never lowers it.
   */
  public void setPreferredHeight(int height){
    if(totalMaxHeight<height)
      totalMaxHeight=height;
  }
  
  public void setPreferredWidth(int width){
    if(totalMaxWidth<width)
      totalMaxWidth=width;
  }
  
  public void addSize(double size){
    sizes.add(size);
  }
  
  public void setSizes(Vector<Double>_sizes){
    sizes=_sizes;
  }
  
  public Vector<Double>getSizes(){
    return sizes;
  }
  
  public boolean isHorizontalLayout(){
    return horizontalLayout;
  }
  
  public void addLayoutComponent(String string,Component comp){}

  public void removeLayoutComponent(Component comp){}

  /**
   * Reports 0 by 0; the size needed is exposed through getPreferredDimension instead.
   */
  public Dimension preferredLayoutSize(Container parent){
    return new Dimension(0,0);
  }

  public Dimension minimumLayoutSize(Container parent){
    return new Dimension(0,0);
  }

  public void layoutContainer(Container parent){
    if(sizes==null)return;
    if(sizes.size()==0)return;
    Insets insets=parent.getInsets();
    int prevHeight=parent.getHeight()-(insets.top+insets.bottom);
    int prevWidth=parent.getWidth()-(insets.left+insets.right);
    // The fixed total is taken away only after this check, so only the dimension along the layout
    // axis can end up negative.
    if(prevHeight<=0||prevWidth<=0) return;
    int componentCount=parent.getComponentCount(),fixedPos=0;
    // Example: horizontal, 500 pixels wide, sizes -20 and 50, three children, 3.78 px/mm: 20 mm
    // rounds to 76, leaving 424; the children get 76, 212 (50% of 424) and the remaining 212.
    for(double size:sizes)
      if(size<0) fixedPos-=Math.round(size*(horizontalLayout?hrel:vrel));
    if(horizontalLayout)
      prevWidth-=fixedPos;
    else
      prevHeight-=fixedPos;
    int xpos=insets.left,ypos=insets.top;
    for(int i=0;i<componentCount;i++){
      Component c=parent.getComponent(i);
      double dSize,percent=0d;
      int size_h=prevWidth,size_v=prevHeight;;
      if(i<sizes.size()){
        percent=sizes.get(i);
        if(percent<0)
          dSize=horizontalLayout?-percent*hrel:-percent*vrel;
        else
          dSize=horizontalLayout?prevWidth*percent/100d:prevHeight*percent/100d;
      } else {
        double nleft=componentCount-i;
        // prevWidth+fixedPos is the full width, so the unused part is shared among unplaced
        // children; with sizes [50] and three children in 600 pixels, the second gets (600-300)/2
        // = 150.
        dSize=horizontalLayout?(prevWidth+fixedPos-(xpos-insets.left))/nleft:(prevHeight+fixedPos-(ypos-insets.top))/nleft;
      }
      // the last component takes whatever space is left
      if(horizontalLayout)
        size_h=(i>=componentCount-1&&prevWidth>=0)?prevWidth+fixedPos-(componentCount==1?0:xpos):(int)Math.round(dSize);
      else
        size_v=(i>=componentCount-1&&prevHeight>=0)?prevHeight+fixedPos-(componentCount==1?0:ypos):(int)Math.round(dSize);
      if(size_v<0)size_v=0;
      if(size_h<0)size_h=0;
      c.setBounds(xpos,ypos,size_h,size_v);
      xpos+=horizontalLayout?size_h:0;
      ypos+=horizontalLayout?0:size_v;
    }
    if(prevHeight<0){
      totalMaxHeight=parent.getHeight()-(insets.top+insets.bottom)-prevHeight;
      // Walks up from this container; each XCLayout container at (0,0), this one included, has its
      // preferred height raised to its height plus the overflow.
      while(parent.getParent()!=null){
        if(parent.getX()==0&&parent.getY()==0&&parent.getLayout() instanceof XCLayout)
          ((XCLayout)parent.getLayout()).setPreferredHeight(parent.getHeight()-prevHeight);
        parent=parent.getParent();
      }
    }
    if(prevWidth<0){
      totalMaxWidth=parent.getWidth()-(insets.left+insets.right)-prevWidth;
      while(parent.getParent()!=null){
        if(parent.getX()==0&&parent.getY()==0&&parent.getLayout() instanceof XCLayout)
          ((XCLayout)parent.getLayout()).setPreferredWidth(parent.getWidth()-prevWidth);
        parent=parent.getParent();
      }
    }    
  }
}
