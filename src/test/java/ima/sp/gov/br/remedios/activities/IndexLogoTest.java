/*
 * Robolectric tests of IndexLogo's start-up, which fetches the medicine and health-centre lists
 * from the URLs set in WebServiceUrl. When both arrive, the tests expect them stored in the
 * "Preferences" shared preferences and TelaPrincipal started. A slow service, an unreachable one
 * or no network should each end with the activity finishing. Every test first calls
 * Apoio.servidor() so that all three URLs point at the local server, then repoints a single URL to
 * reach a failure case.
 */
package ima.sp.gov.br.remedios.activities;

import static ima.sp.gov.br.remedios.Apoio.espera;
import static ima.sp.gov.br.remedios.Apoio.iniciada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import ima.sp.gov.br.remedios.Apoio;
import ima.sp.gov.br.remedios.constants.WebServiceUrl;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexLogoTest {

	@Test
	public void sincronizaEAbreTelaPrincipal() throws Exception {
		Apoio.servidor();
		IndexLogo logo = Robolectric.buildActivity(IndexLogo.class).setup().get();
		// iniciada waits for TelaPrincipal, since IndexLogo starts it only after its background
		// fetch.
		iniciada(logo, TelaPrincipal.class);
		// Back from TelaPrincipal leaves the app rather than coming back here.
		espera(logo::isFinishing);
		SharedPreferences p = logo.getSharedPreferences("Preferences", 0);
		JSONArray remedios = new JSONArray(p.getString("resultadoRemedios", ""));
		// Four medicines and five centres are what the local server returns, stored as the raw
		// JSON arrays.
		assertEquals(4, remedios.length());
		assertEquals("Dipirona Sódica 500mg", remedios.getJSONObject(0).getString("label"));
		assertEquals(5, new JSONArray(p.getString("resultadoCS", "")).length());
	}

	@Test
	public void servicoForaDoArSaiComAviso() throws Exception {
		Apoio.servidor();
		// Only the medicine URL goes to a server that accepts one connection and closes it a
		// second later without answering. The centre list still loads normally.
		WebServiceUrl.recuperaRemedio.setValor(Apoio.servidorLento() + "ws_remedios.php");
		IndexLogo logo = Robolectric.buildActivity(IndexLogo.class).setup().get();
		// The screen is not held while the service is silent.
		assertFalse(logo.isFinishing());
		// After the unanswered connection closes, the expected outcome is the same as with no
		// network at all.
		saiComAviso(logo);
		// The background task, whose health-centre list came back, ends too.
		espera(() -> ShadowLog.getLogs().stream()
				.anyMatch(l -> l.msg.equals("Erro ao recuperar lista de medicamentos ou centros de saúde!")));
	}

	@Test
	public void semCentrosNaoAbreTelaPrincipal() throws Exception {
		Apoio.servidor();
		// semServidor closes its socket before returning, so nothing listens at this port and the
		// centre request fails at once.
		WebServiceUrl.recuperaCS.setValor(Apoio.semServidor() + "ws_centros.php");
		IndexLogo logo = Robolectric.buildActivity(IndexLogo.class).setup().get();
		// The screen closes, and no activity is started after it.
		espera(logo::isFinishing);
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void semRedeSaiComAviso() throws Exception {
		Apoio.servidor();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that no connection exists.
		shadowOf(cm).setActiveNetworkInfo(null);
		saiComAviso(Robolectric.buildActivity(IndexLogo.class).setup().get());
	}

	/**
	 * Waits for the toast and then checks that the activity finishes. Both the offline case and
	 * the silent-service case share this expected outcome.
	 */
	private void saiComAviso(IndexLogo logo) throws Exception {
		assertEquals("Dispositivo não conectado à internet!", espera(ShadowToast::getTextOfLatestToast));
		assertTrue(logo.isFinishing());
	}
}
