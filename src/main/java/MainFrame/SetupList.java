/*
 * Keeps a bounded, browser-style history of AbstractSetupView objects with one active entry that
 * previous() and next() move along without ever leaving the list. add() first discards every entry
 * after the active one, drops the oldest when the list has reached Circontrol.maxSetupListSize,
 * then appends the new view and makes it active.
 */
package MainFrame;

import Base.AbstractSetupView;
import Base.Circontrol;

import java.util.Vector;

/** Clase que gestiona el historial de escenas
*/

public class SetupList
{
  private Vector<AbstractSetupView> setupViewList=new Vector<AbstractSetupView>();
  private AbstractSetupView activeSetupView=null;


  public SetupList()
  {
  }

  public void clear()
  {
    setupViewList.clear();
    activeSetupView=null;
  }//clear()


  public void add(AbstractSetupView setupView)
  {
    if(setupView==null) return;

    // With B active in [A,B,C] this removes C; with no active view indexOf gives -1, so a
    // non-empty list is emptied from index 0.
    if(setupViewList.indexOf(activeSetupView)!=setupViewList.size()-1)
    {
      int i=setupViewList.indexOf(activeSetupView)+1;
      while(setupViewList.size()>i) setupViewList.removeElementAt(i);
    }

    if(setupViewList.size()>=Circontrol.maxSetupListSize) setupViewList.remove(0);
    // The entry that stops being the newest gets setBackgroundEmptyImage(null).
    if(!setupViewList.isEmpty())setupViewList.lastElement().setBackgroundEmptyImage(null);
    setupViewList.add(setupView);
    activeSetupView=setupView;
  }//add()


  public AbstractSetupView previous()
  {
    int i=setupViewList.indexOf(activeSetupView);
    if(i>0) activeSetupView=(AbstractSetupView)setupViewList.get(i-1);
    return activeSetupView;
  }//previous()


  public AbstractSetupView next()
  {
    int i=setupViewList.indexOf(activeSetupView);
    if(i<setupViewList.size()-1) activeSetupView=(AbstractSetupView)setupViewList.get(i+1);
    return activeSetupView;
  }//next()


  public AbstractSetupView active()
  {
    return activeSetupView;
  }//active()

  public void setActive(int i)
  {
    activeSetupView=(AbstractSetupView)setupViewList.get(i);
  }//setActive()


  public int size() {return setupViewList.size();}

  /**
   * Also true when there is no active view, since indexOf then returns -1.
   */
  public boolean onFirst(){return (setupViewList.indexOf(activeSetupView) <= 0);}

  public boolean onLast() {return (setupViewList.indexOf(activeSetupView)==setupViewList.size()-1);}

  public Vector<AbstractSetupView> getSetupViewList() {return setupViewList;}

  public void removeLast()
  {
    // activeSetupView is left unchanged.
    if((setupViewList!=null)&&(setupViewList.size()>0))setupViewList.remove(setupViewList.lastElement());
  }
}//class SetupList
