/*
 * GET and PUT both go through request, which opens an HttpURLConnection with fifteen-second
 * timeouts, writes a JSON body when given one, rejects non-2xx status codes and reads the reply
 * into a string. Every failure leaves as a KolbimasException. getInstance lazily creates one
 * shared instance, though the constructor is public too.
 */
package com.ice.kolbimas.service;

import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.error.KolbimasError;
import com.ice.kolbimas.error.KolbimasException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the requests to the REST server and returns the body of its replies as text.
 */
public class RestHelper
{
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIME_OUT = 15000;

	private static RestHelper _instance;

	public RestHelper()
	{
	}

	public static RestHelper getInstance()
	{
		if (_instance == null)
		{
			_instance = new RestHelper();
		}
		return _instance;
	}

	public String GET(String pUrl) throws KolbimasException
	{
		return request("GET", pUrl, null);
	}

	public String PUT(String pUrl, String pJson) throws KolbimasException
	{
		return request("PUT", pUrl, pJson);
	}

	/**
	 * Any failure, and any answer outside 2xx, becomes HTTP_REQUEST_ERROR.
	 */
	private String request(String pMethod, String pUrl, String pBody) throws KolbimasException
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(pUrl).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod(pMethod);
			if (pBody != null)
			{
				// Output must be enabled before getOutputStream is called, or the connection
				// refuses to write.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=" + Constants.DEFAULT_ENCODING);
				OutputStream out = connection.getOutputStream();
				out.write(pBody.getBytes(Constants.DEFAULT_ENCODING));
				out.close();
			}
			// Checked before reading, since getInputStream throws for error codes; e.g. a 404
			// becomes "The server answered 404 to GET ...", and a 304 is rejected as well.
			int status = connection.getResponseCode();
			if (status < 200 || status > 299)
			{
				throw new KolbimasException(KolbimasError.HTTP_REQUEST_ERROR,
						"The server answered " + status + " to " + pMethod + " " + pUrl, null);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Reads in 4096-byte chunks until -1 marks the end, then decodes the whole body at
			// once, so multibyte characters split across chunks stay intact.
			while ((read = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString(Constants.DEFAULT_ENCODING);
		}
		catch (KolbimasException ex)
		{
			// Rethrown as is, so the status message above is not wrapped by the generic catch
			// below.
			throw ex;
		}
		catch (Exception ex)
		{
			throw new KolbimasException(KolbimasError.HTTP_REQUEST_ERROR,
					"There was an error in the request " + pMethod + " " + pUrl, ex);
		}
		finally
		{
			if (connection != null)
			{
				// Runs on success and on every failure path, releasing the connection.
				connection.disconnect();
			}
		}
	}
}
