/*
 * Describes a title: text and font from Control, a colour, a background, and parallel lists of
 * subtitle texts, fonts and colours filled by separate add calls.
 */
package Controls;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class TitleControl extends Control{
	protected Color color=Color.WHITE;
	protected BackgroundControl background;
	protected Vector<String> subtext=new Vector<String>();
	protected Vector<Font> subfont=new Vector<Font>();
	protected Vector<Color> subcolor=new Vector<Color>();

	/**
	 * Gives every new title its own BackgroundControl, so getBackground is non-null unless
	 * setBackground passes null.
	 */
	public TitleControl(){
		background=new BackgroundControl();
	}
	
	/**
	 * Shares text, font, colour and the background object with the source, but builds fresh
	 * subtitle vectors and derived Font copies. Each subtext index is also read from subcolor and
	 * subfont, so a source with fewer colours or fonts than texts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TitleControl(TitleControl titleControl){
		text=titleControl.text;
		background=titleControl.background;
		font=titleControl.font;
		color=titleControl.color;
		for(int i=0;i<titleControl.subtext.size();i++){
			subtext.add(titleControl.subtext.get(i));
			subcolor.add(titleControl.subcolor.get(i));
			subfont.add(titleControl.subfont.get(i).deriveFont(titleControl.subfont.get(i).getStyle()));
		}
	}
	
	public void addSubtitleText(String text){this.subtext.add(text);}	
	public Vector<String> getSubtitleTexts(){return subtext;}
	public String getSubtitleText(int index){return subtext.get(index);}
	public int getNumberOfSubtitleTexts(){return subtext.size();}
	
	public void addSubtitleFont(Font font){this.subfont.add(font);}
	public Vector<Font> getSubtitleFonts(){return subfont;}
	public Font getSubtitleFont(int index){return subfont.get(index);}
	public int getNumberOfSubtitleFonts(){return subfont.size();}
	
	public void addSubtitleColor(Color color){this.subcolor.add(color);}
	public Vector<Color> getSubtitleColors(){return subcolor;}
	public Color getSubtitleColor(int index){return subcolor.get(index);}
	public int getNumberOfSubtitleColors(){return subcolor.size();}
	
	public void setColor(Color color){this.color=color;}
	public void setBackground(BackgroundControl background){this.background=background;}
	
	public Color getColor(){return color;}
	public BackgroundControl getBackground(){return background;}	
}
