/*
 * Streams the PDF bytes stored in the UI session under "pdfVersorgungsprognose" to the browser as
 * the attachment versorgungsprognose.pdf. PdfHandler stores the bytes under that key, via
 * PDF_SESSION_ID, and then opens this handler's URL.
 */
package de.callaria.support.pr.rap.e4.handlers;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServiceHandler;

public class PdfDownloadServiceHandler implements ServiceHandler {

	private static final Logger LOG 		= Logger.getLogger( PdfDownloadServiceHandler.class );

	public static final String PDF_DOWNLOAD_SERVICDE_ID 					= "pdfDownloadServiceHandler";

	@Override
	@Execute
	public void service( final HttpServletRequest request, final HttpServletResponse response ) throws IOException, ServletException {

		LOG.info( "Enter method 'service()'." );

		// The attribute must be set in this session before the request; if it is absent, reading
		// download.length throws.
		byte[] download 					= (byte[]) RWT.getUISession().getAttribute( "pdfVersorgungsprognose" );

		String fileName 					= "versorgungsprognose.pdf";

		// A generic binary content type together with the attachment disposition makes the browser
		// save the file under the given name.
		response.setContentType( "application/octet-stream" );
		response.setContentLength( download.length );
		String contentDisposition = new StringBuilder().append( "attachment; filename=\"" ).append( fileName ).append( "\"" ).toString();
		response.setHeader( "Content-Disposition", contentDisposition );
		response.getOutputStream().write( download );

		LOG.info( "Exit method 'service()'." );
	}

}
