/*
 * Robolectric tests of choosing a medicine on TelaPrincipal and choosing how to look for it on
 * TelaLocalidade, using the lists that guardaListas stores before each test. sugere types into the
 * name field and waits until the filtered suggestions are exactly one given row. escolhe fires the
 * field's item-click listener, as touching a suggestion does. The tests follow the remedio,
 * remedio_id, mensagem and cadastro extras from screen to screen. With the large-land qualifier
 * both choices sit on TelaPrincipal.
 */
package ima.sp.gov.br.remedios.fragments;

import static ima.sp.gov.br.remedios.Apoio.espera;
import static ima.sp.gov.br.remedios.Apoio.iniciada;
import static ima.sp.gov.br.remedios.Apoio.voltaParaPrincipal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import ima.sp.gov.br.remedios.Apoio;
import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.activities.TelaBuscaEMapa;
import ima.sp.gov.br.remedios.activities.TelaLocalidade;
import ima.sp.gov.br.remedios.activities.TelaPrincipal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Picking a medicine (TelaSelecaoNome) and how to look for it (TelaSelecaoLocalidade). */
@RunWith(RobolectricTestRunner.class)
public class SelecaoTest {

	@Before
	public void listas() throws Exception {
		Apoio.guardaListas();
	}

	@Test
	public void escolheRemedioEAbreLocalidade() throws Exception {
		TelaPrincipal tela = Robolectric.buildActivity(TelaPrincipal.class).setup().get();
		// With no medicine chosen, Next shows a toast and starts nothing.
		tela.findViewById(R.id.botaoProximo).performClick();
		assertEquals("Selecione um remédio a ser pesquisado!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tela).getNextStartedActivity());

		AutoCompleteTextView nome = (AutoCompleteTextView) tela.findViewById(R.id.nomeMedicamentoEdit);
		// Upper-case input still matches, so the filter is expected to ignore case.
		sugere(nome, "PARACET", "Paracetamol 750mg");
		// When nothing matches, the list holds a single message row instead of being empty.
		sugere(nome, "xarope", "Não há medicamento cadastrado com esse nome!");

		escolhe(nome, "Insulina NPH 100UI/ml");
		tela.findViewById(R.id.botaoProximo).performClick();
		// The extras for the chosen medicine come from its stored entry: id 3, its message and
		// cadastro true.
		Intent intent = iniciada(tela, TelaLocalidade.class);
		assertEquals("Insulina NPH 100UI/ml", intent.getStringExtra("remedio"));
		assertEquals(3, intent.getIntExtra("remedio_id", 0));
		assertEquals("Retirada mediante cadastro no centro de saúde", intent.getStringExtra("mensagem"));
		assertTrue(intent.getBooleanExtra("cadastro", false));
	}

	@Test
	public void semListaGuardadaNaoHaSugestoes() throws Exception {
		// With the stored medicine list gone, the field should still open and offer only the
		// no-match row.
		RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit().remove("resultadoRemedios").commit();
		TelaPrincipal tela = Robolectric.buildActivity(TelaPrincipal.class).setup().get();
		sugere((AutoCompleteTextView) tela.findViewById(R.id.nomeMedicamentoEdit), "Dipirona", "Não há medicamento cadastrado com esse nome!");
	}

	@Test
	public void cadaLinhaGuardaSelecaoEAbreBusca() throws Exception {
		String[] selecoes = {"proximidade", "endereco", "cs"};
		// These arrays are parallel: tapping ids[i] should store selecoes[i] as "selecao".
		int[] ids = {R.id.layout_proximidade, R.id.layout_endereco, R.id.layout_cs};
		for (int i = 0; i < ids.length; i++) {
			// A fresh TelaLocalidade is built in each pass, so every tap is checked on its own
			// screen.
			TelaLocalidade tela = localidade("Dipirona Sódica 500mg");
			tela.findViewById(ids[i]).performClick();
			Intent intent = iniciada(tela, TelaBuscaEMapa.class);
			assertEquals(selecoes[i], tela.getSharedPreferences("Preferences", 0).getString("selecao", ""));
			assertEquals("Dipirona Sódica 500mg", intent.getStringExtra("remedio"));
			assertEquals(1, intent.getIntExtra("remedio_id", 0));
			// localidade passes mensagem as the text "null", and the test expects it to arrive as
			// an empty string.
			assertEquals("", intent.getStringExtra("mensagem"));
		}
		// An empty medicine name blocks every row with a toast, and no activity starts.
		TelaLocalidade semRemedio = localidade("");
		semRemedio.findViewById(R.id.layout_cs).performClick();
		assertEquals("Selecione um medicamento!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(semRemedio).getNextStartedActivity());
	}

	@Test
	public void voltarAbreTelaPrincipal() throws Exception {
		voltaParaPrincipal(Robolectric.buildActivity(TelaPrincipal.class).setup().get());
		// Back on TelaLocalidade is checked as well as on TelaPrincipal, since both should return
		// to TelaPrincipal and finish.
		voltaParaPrincipal(localidade("Dipirona Sódica 500mg"));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletMostraAsDuasTelas() throws Exception {
		TelaPrincipal tela = Robolectric.buildActivity(TelaPrincipal.class).setup().get();
		// On a tablet, Next is hidden because the location rows sit beside the name field.
		assertEquals(View.GONE, tela.findViewById(R.id.botaoProximo).getVisibility());
		tela.findViewById(R.id.layout_proximidade).performClick();
		assertEquals("Selecione um medicamento!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tela).getNextStartedActivity());

		escolhe((AutoCompleteTextView) tela.findViewById(R.id.nomeMedicamentoEdit), "Paracetamol 750mg");
		// espera returns the view only once it is non-null, since the location pane may not exist
		// right after the choice.
		espera(() -> (View) tela.findViewById(R.id.layout_proximidade)).performClick();
		Intent intent = iniciada(tela, TelaBuscaEMapa.class);
		assertEquals("Paracetamol 750mg", intent.getStringExtra("remedio"));
		// Medicine 2's id and message come through, as on the phone flow.
		assertEquals(2, intent.getIntExtra("remedio_id", 0));
		assertEquals("Tomar após as refeições", intent.getStringExtra("mensagem"));
	}

	private static TelaLocalidade localidade(String remedio) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("remedio", remedio)
				.putExtra("remedio_id", 1).putExtra("mensagem", "null").putExtra("cadastro", false);
		return Robolectric.buildActivity(TelaLocalidade.class, intent).setup().get();
	}

	/** Types a text and waits for the filtered list to be that one row. */
	private static void sugere(AutoCompleteTextView nome, String texto, String linha) throws Exception {
		// Filtering runs off the main thread and posts its result back. espera idles the main
		// looper until the adapter shows the expected single row.
		nome.setText(texto);
		ListAdapter adapter = nome.getAdapter();
		espera(() -> adapter.getCount() == 1
				&& linha.equals(((TextView) adapter.getView(0, null, null)).getText().toString()));
	}

	/** Picks a medicine from the list, as a touch on its suggestion does. */
	private static void escolhe(AutoCompleteTextView nome, String remedio) {
		nome.setText(remedio);
		// Calls the listener directly with position 0 and a null parent and view, without waiting
		// for the filter to finish.
		nome.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}
}
