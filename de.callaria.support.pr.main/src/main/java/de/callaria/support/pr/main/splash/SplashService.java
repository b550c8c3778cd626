/*
 * A borderless, always-on-top splash window centred on the primary monitor, with an image from a
 * bundle as its background and an optional text label and progress bar. The layout setters only
 * store values that open reads once, so they must be called before open. setTotalWork, worked and
 * setMessage store their value and also update the widgets if they exist, so values given before
 * open are applied when open creates the widgets. Widget access goes through runInUi, which runs
 * directly on the display thread and otherwise queues the work asynchronously. close closes the
 * shell and disposes the image.
 */
package de.callaria.support.pr.main.splash;

import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * Splash-Fenster ohne Rahmen mit dem Bild des Bundles (DS-Komponente).
 */
public class SplashService implements ISplashService {

	private static final Logger LOG = Logger.getLogger(SplashService.class);

	private String pluginId;
	private String imagePath;
	private Rectangle textBounds;
	private Color textColor;
	private Font textFont;
	private Rectangle progressBarBounds;
	/**
	 * totalWork, done and message are kept in fields so that calls made before open still show up
	 * once the widgets are created.
	 */
	private int totalWork;
	private int done;
	private String message = "";

	private Shell shell;
	private Image image;
	private Label textLabel;
	private ProgressBar progressBar;

	@Override
	public void setSplashPluginId(String id) {
		this.pluginId = id;
	}

	@Override
	public void setSplashImagePath(String path) {
		this.imagePath = path;
	}

	@Override
	public void setTextBounds(Rectangle rect) {
		this.textBounds = rect;
	}

	@Override
	public void setTextColor(Color fgColor) {
		this.textColor = fgColor;
	}

	@Override
	public void setTextFont(Font font) {
		this.textFont = font;
	}

	@Override
	public void setProgressBarBounds(Rectangle rect) {
		this.progressBarBounds = rect;
	}

	@Override
	public void setTotalWork(int work) {
		this.totalWork = work;
		runInUi(() -> {
			if (progressBar != null && !progressBar.isDisposed()) {
				progressBar.setMaximum(work);
			}
		});
	}

	@Override
	public void worked(int work) {
		// Progress accumulates: worked(2) called twice gives a bar selection of 4.
		done += work;
		runInUi(() -> {
			if (progressBar != null && !progressBar.isDisposed()) {
				progressBar.setSelection(done);
			}
		});
	}

	@Override
	public void setMessage(String msg) {
		// Null becomes "", so the label is always given a string.
		this.message = msg == null ? "" : msg;
		runInUi(() -> {
			if (textLabel != null && !textLabel.isDisposed()) {
				textLabel.setText(message);
			}
		});
	}

	@Override
	public void open() {
		Display display = Display.getDefault();
		image = loadImage(display);
		shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
		// Without an image the window gets a plain 400 by 250 area.
		Rectangle size = image != null ? image.getBounds() : new Rectangle(0, 0, 400, 250);
		if (image != null) {
			shell.setBackgroundImage(image);
		}
		// Children inherit the background, so the label is drawn over the splash image.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// The label and the progress bar are created only when bounds were set for them.
		if (textBounds != null) {
			textLabel = new Label(shell, SWT.NONE);
			textLabel.setBounds(textBounds);
			textLabel.setText(message);
			if (textColor != null) {
				textLabel.setForeground(textColor);
			}
			if (textFont != null) {
				textLabel.setFont(textFont);
			}
		}
		if (progressBarBounds != null) {
			progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setBounds(progressBarBounds);
			progressBar.setMaximum(totalWork);
			progressBar.setSelection(done);
		}
		Rectangle area = display.getPrimaryMonitor().getClientArea();
		// Centres within the monitor's client area, e.g. an area of 1920x1080 at 0,0 and an image
		// of 400x250 give x = 760 and y = 415.
		shell.setBounds(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2,
				size.width, size.height);
		shell.open();
		// Handles pending events until the queue is empty, so the splash is painted before the
		// caller goes on.
		while (display.readAndDispatch()) {
			// Splash sofort zeichnen
		}
		LOG.info("Splash geöffnet: " + imagePath);
	}

	@Override
	public void close() {
		// The null and disposed checks let close run more than once, and later updates find the
		// widgets disposed and skip them.
		runInUi(() -> {
			if (shell != null && !shell.isDisposed()) {
				shell.close();
			}
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
			shell = null;
			image = null;
			LOG.info("Splash geschlossen");
		});
	}

	/**
	 * Returns null when the ID or path is missing, the bundle or entry is not found, or reading
	 * fails; each case leads to the plain window.
	 */
	private Image loadImage(Display display) {
		if (pluginId == null || imagePath == null) {
			return null;
		}
		Bundle bundle = Platform.getBundle(pluginId);
		URL url = bundle != null ? bundle.getEntry(imagePath) : null;
		if (url == null) {
			LOG.warn("Splash-Bild nicht gefunden: " + pluginId + imagePath);
			return null;
		}
		// The stream is closed even if creating the image throws.
		try (InputStream in = url.openStream()) {
			return new Image(display, in);
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			return null;
		}
	}

	private void runInUi(Runnable runnable) {
		Display display = Display.getDefault();
		// On the display thread the update runs at once; from any other thread it is queued and
		// runs later.
		if (display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			display.asyncExec(runnable);
		}
	}
}
