/*
 * Drives WSUtils.makeHttpRequest with GET, through a helper that sends one name/value pair to URLs
 * built from Apoio. It checks the parsed JSONArray in four cases: entries and quantities, null
 * when nothing answers, an empty array for an unknown id, and a JSONException carrying the body
 * for a non-JSON reply. It also checks the list-joining helper, and that Configuration keeps its
 * URL when given null.
 */
package ima.sp.gov.br.remedios.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ima.sp.gov.br.remedios.Apoio;
import ima.sp.gov.br.remedios.adapters.Configuration;
import ima.sp.gov.br.remedios.constants.WebServiceMetodo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web-service helpers, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WSUtilsTest {

	@Test
	public void getComParametrosDaArrayDoServidor() throws Exception {
		// Medicine 3 yields one entry per health centre (5), with qtde 0 where a centre holds none
		// of it.
		JSONArray insulina = get(Apoio.servidor() + "ws_remedios_todos.php", "id_remedio", "3");
		assertEquals(5, insulina.length());
		assertEquals(8, insulina.getJSONObject(2).getInt("qtde"));
		assertEquals(0, insulina.getJSONObject(0).getInt("qtde"));
		assertEquals(120, get(Apoio.servidor() + "ws_remedios_todos.php", "id_remedio", "1").getJSONObject(0).getInt("qtde"));
		assertEquals("Centro de Saúde Cambuí", get(Apoio.servidor() + "ws_centros.php", "id", "").getJSONObject(1).getString("label"));
	}

	@Test
	public void falhaDaNullERespostaVaziaDaArrayVazia() throws Exception {
		// With no server listening, the call returns null instead of throwing.
		assertNull(get(Apoio.semServidor() + "ws_remedios.php", "id", ""));
		// Id 99 names no medicine, so the reply is [], an empty array rather than null.
		assertEquals(0, get(Apoio.servidor() + "ws_remedios_todos.php", "id_remedio", "99").length());
	}

	@Test
	public void corpoQueNaoEJsonLancaJSONException() throws Exception {
		try {
			get(Apoio.servidor() + "nao_existe.php", "id", "");
			fail();
		} catch (JSONException e) {
			// The message must end with the raw body that failed to parse.
			assertTrue(e.getMessage().contains("Resposta recebida: <h1>404 Not Found</h1>"));
		}
	}

	@Test
	public void listaSeparadaPorVirgulasEConfiguracao() {
		// Despite its name, the method joins with commas and writes a null element as "null".
		assertEquals("1,null,c", WSUtils.transformaListaEmValoresSeparadosPorPontoEVirgula(Arrays.asList(1, null, "c")));
		Configuration.setConfiguration("http://remedios.example/ws/");
		// The null is ignored, so the URL set just before survives.
		Configuration.setConfiguration(null);
		assertEquals("http://remedios.example/ws/", Configuration.getWsUrl());
	}

	private static JSONArray get(String url, String nome, String valor) throws JSONException {
		// Every request carries exactly one parameter; an empty value still sends the name.
		List<NameValuePair> params = Collections.<NameValuePair>singletonList(new BasicNameValuePair(nome, valor));
		return WSUtils.makeHttpRequest(url, WebServiceMetodo.GET, params);
	}
}
