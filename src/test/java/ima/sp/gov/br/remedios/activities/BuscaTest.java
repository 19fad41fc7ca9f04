/*
 * Robolectric tests of how a search is routed once a way of looking for the medicine is chosen,
 * using the lists that guardaListas stores from the local ServidorWS before each test.
 * busca(selecao) writes the "selecao" preference and opens TelaBuscaEMapa with Apoio.extras(). The
 * tests then check which activity or fragment comes next and which extras reach TelaMapa. On the
 * default screen each step starts a new activity. With the large-land qualifier the search
 * fragment and the map share one activity.
 */
package ima.sp.gov.br.remedios.activities;

import static ima.sp.gov.br.remedios.Apoio.busca;
import static ima.sp.gov.br.remedios.Apoio.espera;
import static ima.sp.gov.br.remedios.Apoio.extras;
import static ima.sp.gov.br.remedios.Apoio.iniciada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ima.sp.gov.br.remedios.Apoio;
import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.fragments.BuscaRemedios;
import ima.sp.gov.br.remedios.fragments.CS;
import ima.sp.gov.br.remedios.fragments.Endereco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Routing the search (TelaBuscaEMapa) and searching by address (Endereco) or centre (CS). */
@RunWith(RobolectricTestRunner.class)
public class BuscaTest {

	/**
	 * CS fills its list from "resultadoCS" in shared preferences, so the five rows checked in
	 * centroDeSaudeAbreMapaDoCentro exist only because this runs before every test.
	 */
	@Before
	public void listas() throws Exception {
		Apoio.guardaListas();
	}

	@Test
	public void abreATelaDaSelecao() throws Exception {
		// Each selecao value leads to its own screen. iniciada waits for the start, since it may
		// come after a background thread.
		TelaBuscaEMapa endereco = busca("endereco").get();
		assertEquals("Dipirona Sódica 500mg", iniciada(endereco, TelaEndereco.class).getStringExtra("remedio"));
		// Back from the opened screen goes past this one, which would only open it again.
		assertTrue(endereco.isFinishing());
		// The "cadastro" flag, true in extras(), is expected to be passed on to TelaCS unchanged.
		assertTrue(iniciada(busca("cs").get(), TelaCS.class).getBooleanExtra("cadastro", false));
		// "proximidade" skips the search screens and goes straight to the map, with remedio_id
		// from extras() and an empty address.
		Intent mapa = iniciada(busca("proximidade").get(), TelaMapa.class);
		assertEquals(1, mapa.getIntExtra("remedio_id", 0));
		assertEquals("", mapa.getStringExtra("endereco"));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletMostraBuscaAoLadoDoMapa() throws Exception {
		// The large-land layout holds both fragment_tipo_busca and fragment_mapa, so the search
		// fragment is placed beside the map instead of opening a new activity.
		assertTrue(busca("endereco").get().getSupportFragmentManager().findFragmentById(R.id.fragment_tipo_busca) instanceof Endereco);
		TelaBuscaEMapa tela = busca("cs").get();
		assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fragment_tipo_busca) instanceof CS);
		((ListView) tela.findViewById(R.id.listaCS)).performItemClick(null, 0, 0);
		assertTrue(espera(() -> tela.getSupportFragmentManager().findFragmentById(R.id.fragment_mapa)) instanceof BuscaRemedios);
		// Non-empty availability text means BuscaRemedios has finished loading from the server.
		espera(() -> ((TextView) tela.findViewById(R.id.disponibilidadeRemedio)).length() > 0);
		assertFalse(tela.isFinishing());
	}

	@Test
	public void enderecoAbreMapaDoEndereco() throws Exception {
		TelaEndereco tela = Robolectric.buildActivity(TelaEndereco.class, extras()).setup().get();
		// The field is empty, and abreMapa is only reached when the trimmed text is non-empty, so
		// only a toast appears.
		tela.findViewById(R.id.botaoBuscarEndereco).performClick();
		assertEquals("Digite um endereço!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tela).getNextStartedActivity());

		((EditText) tela.findViewById(R.id.enderecoEdit)).setText("Rua Coronel Quirino");
		tela.findViewById(R.id.botaoBuscarEndereco).performClick();
		// No visible fragment_mapa exists on this screen, so abreMapa builds the TelaMapa extras
		// from the activity's intent (remedio_id 1, cadastro true) plus the typed address.
		Intent mapa = iniciada(tela, TelaMapa.class);
		assertEquals("Rua Coronel Quirino", mapa.getStringExtra("endereco"));
		assertEquals(1, mapa.getIntExtra("remedio_id", 0));
		assertTrue(mapa.getBooleanExtra("cadastro", false));
	}

	@Test
	public void centroDeSaudeAbreMapaDoCentro() throws Exception {
		TelaCS tela = Robolectric.buildActivity(TelaCS.class, extras()).setup().get();
		ListView lista = (ListView) tela.findViewById(R.id.listaCS);
		// One row per entry of the stored "resultadoCS" array, taken from each entry's "label".
		assertEquals(5, lista.getAdapter().getCount());
		assertEquals("Centro de Saúde Cambuí", lista.getAdapter().getItem(1));
		// Position 1 is passed to abreMapa as centros.get(1) with an empty address, so the "cs"
		// extra is that row's label.
		lista.performItemClick(null, 1, 1);
		Intent mapa = iniciada(tela, TelaMapa.class);
		assertEquals("Centro de Saúde Cambuí", mapa.getStringExtra("cs"));
		assertEquals(1, mapa.getIntExtra("remedio_id", 0));
	}
}
