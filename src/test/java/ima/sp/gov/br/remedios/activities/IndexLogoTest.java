package ima.sp.gov.br.remedios.activities;

import static ima.sp.gov.br.remedios.Apoio.iniciada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import ima.sp.gov.br.remedios.Apoio;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexLogoTest {

	@Test
	public void sincronizaEAbreTelaPrincipal() throws Exception {
		Apoio.servidor();
		IndexLogo logo = Robolectric.buildActivity(IndexLogo.class).setup().get();
		iniciada(logo, TelaPrincipal.class);
		SharedPreferences p = logo.getSharedPreferences("Preferences", 0);
		JSONArray remedios = new JSONArray(p.getString("resultadoRemedios", ""));
		assertEquals(4, remedios.length());
		assertEquals("Dipirona Sódica 500mg", remedios.getJSONObject(0).getString("label"));
		assertEquals(5, new JSONArray(p.getString("resultadoCS", "")).length());
	}

	@Test
	public void servicoForaDoArSaiComAviso() throws Exception {
		Apoio.apontaPara(Apoio.semServidor());
		saiComAviso();
	}

	@Test
	public void semRedeSaiComAviso() throws Exception {
		Apoio.servidor();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		saiComAviso();
	}

	private void saiComAviso() throws Exception {
		IndexLogo logo = Robolectric.buildActivity(IndexLogo.class).setup().get();
		assertEquals("Dispositivo não conectado à internet!", ShadowToast.getTextOfLatestToast());
		assertTrue(logo.isFinishing());
	}
}
