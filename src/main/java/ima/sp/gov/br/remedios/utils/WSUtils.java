package ima.sp.gov.br.remedios.utils;

import android.util.Log;

import ima.sp.gov.br.remedios.constants.Constantes;
import ima.sp.gov.br.remedios.constants.WebServiceMetodo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilitários para chamadas a web services.
 */
public class WSUtils  {
	
	/**
	 * Make http request.
	 *
	 * @param url the url
	 * @param method the method
	 * @param webServiceParams the web service parameters
	 * @return the JSON array, or null when the request or the reading of its answer fails
	 * @throws org.json.JSONException the JSON exception
	 */
	public static JSONArray makeHttpRequest(String url, WebServiceMetodo method, List<NameValuePair> webServiceParams) throws JSONException {

		InputStream is       = null;
		String result        = null;
		// Buffer size of the reader, in characters.
		final int BUFFER     = 8;
		
		try {

			// Only GET sends a request. Any other method leaves is null, so null is returned.
			switch (method) {
			
				case GET: {
	
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// Parameters are encoded as UTF-8, and "?" is appended even when the list is
					// empty.
					String paramString = URLEncodedUtils.format(webServiceParams, "utf-8");
					url += "?" + paramString;
					HttpGet httpGet = new HttpGet(url);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
					break;
				}
			
				default:
				break;
			}

		} catch (UnsupportedEncodingException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Erro de encode", e);
		} catch (ClientProtocolException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Erro de conexão", e);
		} catch (UnknownHostException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Host não encontrado", e);
		} catch (IOException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Erro de acesso aos dados.", e);
		}

		// After a network failure is is null. The resulting exception is caught below, and null
		// is returned, so that callers tell a failure from an empty answer.
		try {
			// The body is decoded as ISO-8859-1 whatever charset the server declares.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), BUFFER);
			StringBuilder sBuilder = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, ends with "\n" in the result.
				sBuilder.append(line + "\n");
			}

			is.close();
			result = sBuilder.toString();

		} catch (Exception e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Erro ao Recuperar resultado: " + e.toString(), e);
			if (is != null) {
				try {
					is.close();
				} catch (IOException fechamento) {
				}
			}
			return null;
		}

		//Interpretar a resposta	
		
		JSONArray respostaDoServidor = new JSONArray();
		
		// An empty body gives an empty array rather than an error.
		if (result != null && !"".equals(result)) {
			try{
				// A JSON object becomes a one-element array. Otherwise the body is parsed as an
				// array, and if both fail, the thrown error carries the body text with the object
				// parse error as cause.
				respostaDoServidor.put(new JSONObject(result));
			} catch (JSONException e) {
				try{
					respostaDoServidor = new JSONArray(result);
				} catch (JSONException exception) {
					JSONException detailedError = new JSONException("Atenção o servidor respondeu de forma inesperada. Não foi possivel converter a resposta do serviço em um arquivo Json: Resposta recebida: " + result );
					detailedError.initCause(e);
					throw detailedError;
					
				}
			}
		}

		return respostaDoServidor;
	}

	/**
	 * Joins with commas and no spaces. An empty list gives "", and a null element is written as
	 * "null".
	 */
	public static String transformaListaEmValoresSeparadosPorPontoEVirgula(List lista) {
		StringBuilder commaSepValueBuilder = new StringBuilder();
		for (int i = 0; i < lista.size(); i++){
		  commaSepValueBuilder.append(lista.get(i));
		  if ( i != lista.size() - 1)  {
		    commaSepValueBuilder.append(",");
		  }
		}
		return commaSepValueBuilder.toString();
	}
}
