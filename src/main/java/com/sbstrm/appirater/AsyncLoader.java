/*
 * Fetches a JSON document over HTTP on a background thread, turns it into a NagVO with Gson, and
 * hands it to a NagRemoteListener on the UI thread. doInBackground passes the first argument to
 * connect. connect reads the response body into text through convertStreamToString and parses it.
 * It yields null on a missing body or any caught error, and onPostExecute delivers that result,
 * null included.
 */
package com.sbstrm.appirater;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLoader extends AsyncTask<String, Void, NagVO> {

	/**
	 * Set once in the constructor and given every result, so it must be non-null before the task
	 * finishes.
	 */
	NagRemoteListener nagRemoteListener;

	public AsyncLoader(NagRemoteListener nagRemoteListener) {

		this.nagRemoteListener = nagRemoteListener;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(NagVO result) {
		super.onPostExecute(result);
		nagRemoteListener.onComplete(result);
	}

	@Override
	protected NagVO doInBackground(String... params) {
		// Only the first URL is used, so execute must be given at least one argument.
		return connect(params[0]);

	}

	private NagVO connect(String url) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);

		InputStream inputStream = null;
		String result = null;
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			// content may be null
			if (entity != null) {
				inputStream = entity.getContent();

				result = convertStreamToString(inputStream);

				// Parsing into a JSONObject first means a body that is not a JSON object throws
				// JSONException and ends in a null result.
				JSONObject json = new JSONObject(result);
				NagVO nagVO = convertJSONToNag(json);

				inputStream.close();

				return nagVO;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections after its
			// single request.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	private NagVO convertJSONToNag(JSONObject json) {
		Gson gson = new Gson();
		return gson.fromJson(json.toString(), NagVO.class);
	}

	private String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, gets a newline, so a body of "a\r\nb" comes
				// back as "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read error after some lines still returns the text read so far.
			e.printStackTrace();
		} finally {
			try {
				reader.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
