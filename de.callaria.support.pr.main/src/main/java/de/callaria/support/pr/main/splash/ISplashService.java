/*
 * Declares what a splash screen implementation offers: where its image is found, where and how
 * status text is drawn, a progress bar driven by total and completed work units, and open, close
 * and message calls.
 */
package de.callaria.support.pr.main.splash;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;

public interface ISplashService {

	public void setSplashPluginId(String id);
	public void setSplashImagePath(String path);
	
	public void setTextBounds(Rectangle rect);
	public void setTextColor(Color fgColor);
	public void setTextFont(Font font);
	
	public void setProgressBarBounds(Rectangle rect);
	public void setTotalWork(int work);
	public void worked(int work);
	
	public void open();
	public void close();
	public void setMessage(String msg);
		
}
