/*
 * Streams the prognosis JSON text stored in the UI session under "jsonPensionData" to the browser
 * as the attachment versorgungsprognose.json. It is reached through the ID under which
 * BasicApplication registers it.
 */
package de.callaria.support.pr.rap.e4.handlers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServiceHandler;

/**
 * Download pension prognosis as JSON-file
 *
 */
public class JsonDownloadServiceHandler implements ServiceHandler {

	private static final Logger LOG 		= Logger.getLogger( JsonDownloadServiceHandler.class );

	public static final String JSON_DOWNLOAD_SERVICDE_ID 					= "jsonDownloadServiceHandler";

	@Override
	@Execute
	public void service( final HttpServletRequest request, final HttpServletResponse response ) throws IOException, ServletException {

		LOG.info( "Enter method 'service()'." );

		// The attribute must have been set in this session before the request; if it is absent,
		// getBytes below throws.
		String jsonString 					= (String) RWT.getUISession().getAttribute( "jsonPensionData" );

		String fileName 					= "versorgungsprognose.json";

		byte[] download 					= jsonString.getBytes( StandardCharsets.UTF_8 );

		response.setContentType( "application/octet-stream" );
		// The length is the UTF-8 byte count, not the character count: "ä" is one character but
		// two bytes.
		response.setContentLength( download.length );
		// "attachment" makes the browser save the response as a file under the given name instead
		// of showing it.
		String contentDisposition = new StringBuilder().append( "attachment; filename=\"" ).append( fileName ).append( "\"" ).toString();
		response.setHeader( "Content-Disposition", contentDisposition );
		response.getOutputStream().write( download );

		LOG.info( "Exit method 'service()'." );
	}

}
