/*
 * Configures log4j either with a console appender at INFO level or with given properties. Both
 * variants first reset the existing configuration, so a repeated call replaces the earlier
 * appenders instead of adding to them.
 */
package de.callaria.support.pr.api.logging;

import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * Richtet log4j ein: mit einer log4j.properties oder sonst mit einer Konsolenausgabe (Level INFO)
 */
public final class LogInitializer {

	public static final String PATTERN = "%d{dd.MM.yyyy HH:mm:ss} %-5p [%t] %c{1} - %m%n";

	private LogInitializer() {
	}

	/**
	 * Synchronized, so that reset and configure from two concurrent calls cannot interleave.
	 */
	public static synchronized void initializeLogging() {
		LogManager.resetConfiguration();
		BasicConfigurator.configure(new ConsoleAppender(new PatternLayout(PATTERN)));
		Logger.getRootLogger().setLevel(Level.INFO);
	}

	public static synchronized void initializeLogging(Properties log4jConfig) {
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(log4jConfig);
	}
}
