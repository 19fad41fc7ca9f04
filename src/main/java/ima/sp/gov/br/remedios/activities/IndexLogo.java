package ima.sp.gov.br.remedios.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.constants.Constantes;
import ima.sp.gov.br.remedios.constants.WebServiceMetodo;
import ima.sp.gov.br.remedios.constants.WebServiceUrl;
import ima.sp.gov.br.remedios.model.CentroDeSaude;
import ima.sp.gov.br.remedios.model.Remedio;
import ima.sp.gov.br.remedios.utils.AsyncTaskLauncher;
import ima.sp.gov.br.remedios.utils.WSUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Activity comum a todas as orientações de tela que funcionará como a
 *        tela de logo do aplicativo, ou splash screen
 * */
public class IndexLogo extends Activity {

	// Preferências gerais do usuário
	private SharedPreferences settings;

	// Variável usada para guardar o resultado recuperado do WebService
	JSONObject resultadoStatusRemediosECS = null;

	// Variável para o resultado da lista de remédios
	JSONArray resultadoRemedios = null;

	// Variável para o resultado da lista de centros de saúde
	JSONArray resultadoCS = null;

	// Variável que será usada para aguardar o retorno do servidor até abrir a
	// tela principal
	private volatile Boolean erroRecuperaRemedioECSWS;

	// Id do remédio, ou 0(zero) para nenhum remédio específico
	int remedioId = 0;

	// Poderá abrir a tela principal do aplicativo
	private volatile Boolean podeAbrirTelaPrincipal = null;

	/**
	 * Método onCreate
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Bloqueio de rotação para esta activity */
		if (getResources().getBoolean(R.bool.portrait_only)) {
			// The bool resource portrait_only picks the lock: true forces portrait, anything else
			// forces landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		/** fim do bloqueio da orientação da tela para esta activity */

		setContentView(R.layout.activity_index_logo);
	}

	/**
	 * Método onResume: verifica se todos os dados foram recuperados do servidor
	 * Poderá abrir a janela principal do aplicativo da primeira vez que o
	 * usuário acesse o aplicativo
	 * */
	@Override
	protected void onResume() {
		super.onResume();

		/** Verifica se o dispositivo está conectado à internet. */
		if (checaConexao(IndexLogo.this)) {

			// Each sync decides on its own results, not on those of an earlier onResume.
			erroRecuperaRemedioECSWS = null;
			podeAbrirTelaPrincipal = null;

			/** Recupera a lista de remédios e centros de saúde no servidor */
			AsyncTaskLauncher.getInstance().launchAsyncTask(
					new RecuperaRemedioECSWS(), IndexLogo.this);

			// Polls every 500 ms, on a thread of its own so that the screen keeps answering, until
			// the background task assigns erroRecuperaRemedioECSWS; it stays null until the
			// remedies request has been handled. An interrupt is only logged and the wait goes on.
			// The result is then handled on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					do {
						/** Espera meio segundo entre a verificação */
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							Log.e(Constantes.ErrorTag.getStringValue(),
									"Erro ao esperar para recuperar código de resultado de listas!");
						}
					} while (erroRecuperaRemedioECSWS == null);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							/** Caso a lista não for recuperada corretamente do servidor */
							if (erroRecuperaRemedioECSWS) {
								/** Mostra uma mensagem para o usuário e sai da tela. */
								Toast.makeText(IndexLogo.this,
										"Dispositivo não conectado à internet!",
										Toast.LENGTH_LONG).show();
								// Reached when the remedies list came back null, whether from a
								// network or parsing error or from an empty result. The background
								// task, which waits for this flag, then ends too.
								podeAbrirTelaPrincipal = false;
								finish();
							} else {
								/** abre a tela principal enfim. */
								podeAbrirTelaPrincipal = true;
							}
						}
					});
				}
			}).start();

		} else {
			/** Mostra uma mensagem para o usuário e sai da tela. */
			Toast.makeText(IndexLogo.this,
					"Dispositivo não conectado à internet!", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	/**
	 * Método para testar a conectividade de internet.
	 * 
	 * @param context
	 * @return True ou False
	 */
	public static boolean checaConexao(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, so it is checked before
		// calling isConnected.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			/** Existe uma conexão no dispositivo. */
			return true;
		} else {
			/** Não tem nenhuma conexão. */
			return false;
		}
	}

	/** Abre a tela principal */
	public void acaoAbrirTelaPrincipal() {
		 Intent myIntent = new Intent(this, TelaPrincipal.class);
		 startActivity(myIntent);
	}

	/**
	 * Método para tratar o botão voltar
	 * */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * 
	 * Classe assíncrona para recuperar as listas de remédios e de centros
	 * de saúde
	 * 
	 * */
	private class RecuperaRemedioECSWS extends AsyncTask<Context, Void, Context> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// Método executado em background
		@Override
		protected Context doInBackground(Context... params) {
			// The context given to the launcher is returned unchanged; onPostExecute does nothing
			// with it.
			Context ctx = params[0];

			acaoRecuperarDeServidor();

			return ctx;
		}

		@Override
		protected void onPostExecute(Context result) {
		}

		/** Recupera Remedios do servidor e faz serialização JSON */
		private JSONObject acaoRecuperarDeServidor() {

			Remedio remedio = new Remedio();

			JSONObject resultadoStatusRemedios = new JSONObject();

			/** Tenta recuperar a lista de remédios */
			try {
				// GET returns null on a request error or an empty array. A JSONException from
				// reading the first element is caught here, which leaves the empty JSONObject from
				// the line above.
				resultadoStatusRemedios = GET(WebServiceUrl.recuperaRemedio.getValor(),
						remedio);

			} catch (JSONException e) {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao recuperar lista de remédios!");
			}

			// Only a non-null result replaces the field, so a result kept from an earlier onResume
			// survives a failed retry.
			if (resultadoStatusRemedios != null) {
				resultadoStatusRemediosECS = resultadoStatusRemedios;
			}

			/** ERRO DE RETORNO AO RECUPERAR REMEDIOS DO SERVIDOR */
			if (resultadoStatusRemediosECS == null) {
				// This assignment ends the wait loop in onResume. It runs before the health-centre
				// request, so onResume does not wait for that list.
				erroRecuperaRemedioECSWS = true;
			} else {
				erroRecuperaRemedioECSWS = false;
			}

			CentroDeSaude cs = new CentroDeSaude();

			/** Tenta recuperar a lista de centros de saúde */
			JSONObject resultadoStatusCS = new JSONObject();

			try {
				resultadoStatusCS = GET(WebServiceUrl.recuperaCS.getValor(),
						cs);

			} catch (JSONException e) {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao recuperar lista de centros de saúde!"); 
			}

			/** Se a lista de CS retornar nulo, não abre a tela principal */
			if (resultadoStatusCS == null) {
				// Only a null list sets false here. A non-null list leaves the flag for onResume
				// to set.
				podeAbrirTelaPrincipal = false;
			}

			// Waits until the flag is set, either false above or from onResume: true after a
			// successful remedies list, false after a failed one.
			do {
				/** Espera meio segundo entre a verificação */
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Log.e(Constantes.ErrorTag.getStringValue(),
							"Erro ao esperar para recuperar lista de centros de saúde!");
				}
			} while (podeAbrirTelaPrincipal == null);

			/** Abre a tela principal se as listas foram recuperadas */
			// onResume may have set true over the false above, so the health-centre list is
			// checked again. The splash screen then closes, so back from the main screen leaves.
			if (podeAbrirTelaPrincipal && resultadoStatusCS != null) {
				acaoAbrirTelaPrincipal();
				finish();
			} else {
				/** Registra o erro no log e sai da tela */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao recuperar lista de medicamentos ou centros de saúde!");
				finish();
			}

			// Returns the shared field, so an older successful result can be returned even when
			// this request failed.
			return resultadoStatusRemediosECS;

		}

		/*
		 * ___________________________________________________________________ *
		 * 
		 * Métodos para transporte e serialização da lista de remédios
		 * ___________________________________________________________________
		 */

		/**
		 * Faz a serialização dos resultados da lista de remédios recuperada no
		 * servidor em formato JSON.
		 * 
		 * @param url
		 * @param remedio
		 * @return JSONObject
		 * @throws JSONException
		 * */
		public JSONObject GET(String url, Remedio remedio)
				throws JSONException {

			JSONObject jObj = null;
			JSONArray resultFromWS = null;

			// Monta a lista de parâmetros
			List<NameValuePair> webServiceParams = new ArrayList<NameValuePair>();
			// Both lists are requested with a single "id" parameter whose value is empty.
			webServiceParams.add(new BasicNameValuePair("id", ""));

			/** Tenta Fazer a requisição HTTP com o web service */
			try {
				resultFromWS = WSUtils.makeHttpRequest(url, WebServiceMetodo.GET,
						webServiceParams);
			} catch (JSONException e) {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro na estrutura retornada pelo servidor");
				// A JSONException returns null at once. Any other exception is logged and
				// execution falls through with resultFromWS still null, so the method also returns
				// null.
				return jObj;
			} catch (Exception e) {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro na estrutura retornada pelo servidor");
			}

			/**
			 * Se o resultado retornar um JSONObject vazio ou não houver retorno
			 * resultado não será atribuído.
			 */
			if (resultFromWS != null && resultFromWS.length() != 0) {
				// Only the first element is returned. The whole array is stored as a string under
				// "resultadoRemedios" in the "Preferences" file.
				jObj = resultFromWS.getJSONObject(0);

				/** Seta o resultado do web service na preference */
				settings = getSharedPreferences("Preferences", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("resultadoRemedios",
						resultFromWS.toString());
				// commit writes synchronously; this runs on the background thread.
				editor.commit();

			} else {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"O WS retornou um resultado vazio ou não retornou valores. A Sincronização falhou.");
			}

			// Retorna o resultado
			return jObj;
		}

		/*
		 * ___________________________________________________________________ *
		 * 
		 * Métodos para transporte e serialização da lista de centros de saúde
		 * ___________________________________________________________________
		 */
		/**
		 * Faz a serialização dos resultados da lista de centro de saúde
		 * recuperada no servidor em formato JSON.
		 * 
		 * @param url
		 * @param cs
		 * @return JSONObject
		 * @throws JSONException
		 * */
		public JSONObject GET(String url, CentroDeSaude cs)
				throws JSONException {

			JSONObject jObj = null;
			JSONArray resultFromWS = null;

			// Monta a lista de parâmetros
			List<NameValuePair> webServiceParams = new ArrayList<NameValuePair>();
			webServiceParams.add(new BasicNameValuePair("id", ""));

			/** Tenta Fazer a requisição HTTP com o web service */
			try {
				// Only JSONException is caught here. Any other exception from the request
				// propagates out of this method.
				resultFromWS = WSUtils.makeHttpRequest(url, WebServiceMetodo.GET,
						webServiceParams);
			} catch (JSONException e) {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro na estrutura retornada pelo servidor");
				return jObj;
			}

			/**
			 * Se o resultado retornar um JSONObject vazio ou não houver retorno
			 * resultado não será atribuído.
			 */
			if (resultFromWS != null && resultFromWS.length() != 0) {
				jObj = resultFromWS.getJSONObject(0);

				/** Seta o resultado do web service na preference */
				settings = getSharedPreferences("Preferences",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The whole array is stored under "resultadoCS", next to "resultadoRemedios" in
				// the same preferences file.
				editor.putString("resultadoCS",
						resultFromWS.toString());
				editor.commit();

			} else {
				/** Registra o erro no log */
				Log.e(Constantes.ErrorTag.getStringValue(),
						"O WS retornou um resultado vazio ou não retornou valores. A Sincronização falhou.");
			}

			// Retorna o resultado
			return jObj;
		}

	}
}
