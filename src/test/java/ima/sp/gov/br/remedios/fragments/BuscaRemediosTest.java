/*
 * Robolectric tests of BuscaRemedios, the availability map. Each test opens TelaMapa with the
 * extras built by intent(), after guardaListas stores the lists and gps() sets a last known GPS
 * location. ShadowGeocoderStub answers address lookups. mapa() returns once the availability text
 * appears or the screen finishes. map() reaches the GoogleMap inside the first fragment's child
 * SupportMapFragment, so its markers and circles can be read. The last test runs the map beside
 * the search pane in TelaBuscaEMapa, with the large-land qualifier.
 */
package ima.sp.gov.br.remedios.fragments;

import static ima.sp.gov.br.remedios.Apoio.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import ima.sp.gov.br.remedios.Apoio;
import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.activities.TelaBuscaEMapa;
import ima.sp.gov.br.remedios.activities.TelaMapa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowGeocoderStub;

/** The availability map (TelaMapa hosting BuscaRemedios), against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderStub.class)
public class BuscaRemediosTest {
	/**
	 * This is the expected prefix of disponibilidadeRemedio whenever a nearby centre has the
	 * medicine.
	 */
	private static final String PROXIMO = "Centro de saúde com remédio mais próximo: ";

	@Before
	public void listas() throws Exception {
		Apoio.guardaListas();
		// Sets the default position for every test. A test may call gps again before opening its
		// screen to move it.
		gps(-22.9050, -47.0600);
	}

	@Test
	public void mostraDisponibilidadePertoDoGps() throws Exception {
		// With no address and no centre, the search is expected to use the GPS position.
		TelaMapa tela = mapa(1, "", "", false);
		GoogleMap map = map(tela);
		List<String> titulos = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			titulos.add(m.getTitle());
		}
		// One marker per centre, titled by availability, in the order the markers were added.
		assertEquals(Arrays.asList("Disponível", "Indisponível", "Disponível", "Indisponível", "Indisponível"), titulos);
		assertEquals(R.drawable.naotem, map.getMarkers().get(1).getIcon().resourceId);
		// Three circles are drawn, the third with a radius of 4000.
		assertEquals(3, map.getCircles().size());
		assertEquals(4000, map.getCircles().get(2).getRadius(), 0);
		assertEquals(PROXIMO + "Centro de Saúde Centro", texto(tela, R.id.disponibilidadeRemedio));

		// Tapping a marker shows that centre's name and address in dadosCS. The circle count stays
		// at 3, so a marker tap does not add circles.
		map.clickMarker(map.getMarkers().get(2));
		assertTrue(texto(tela, R.id.dadosCS).startsWith("Centro de Saúde Taquaral: Avenida Heitor Penteado"));
		assertEquals(3, map.getCircles().size());

		// The my-location button switches dadosCS to an address with no centre name. The
		// nearest-centre text is left unchanged.
		map.clickMyLocationButton();
		assertTrue(texto(tela, R.id.dadosCS).startsWith("Avenida Francisco Glicério"));
		assertEquals(PROXIMO + "Centro de Saúde Centro", texto(tela, R.id.disponibilidadeRemedio));
	}

	@Test
	public void marcadorDeCentroForaDaListaMostraOEndereco() throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0);
		JSONArray centros = new JSONArray(p.getString("resultadoCS", ""));
		// The centre at index 2 is removed from the stored list before the screen opens. Marker 2
		// is still drawn, but its text then has no name prefix.
		centros.remove(2);
		p.edit().putString("resultadoCS", centros.toString()).commit();
		TelaMapa tela = mapa(1, "", "", false);
		map(tela).clickMarker(map(tela).getMarkers().get(2));
		assertTrue(texto(tela, R.id.dadosCS).startsWith("Avenida Heitor Penteado"));
	}

	@Test
	public void centraNoCentroDeSaudeComCadastro() throws Exception {
		// Medicine 3 is searched around a named centre, with cadastro true. That centre's marker
		// reads "Mediante cadastro", dadosCS starts with its name, and no nearby centre is
		// reported.
		TelaMapa tela = mapa(3, "", "Centro de Saúde São Bernardo", true);
		assertEquals("Mediante cadastro", map(tela).getMarkers().get(2).getTitle());
		assertTrue(texto(tela, R.id.dadosCS).startsWith("Centro de Saúde São Bernardo: "));
		assertEquals("Nenhum centro de saúde próximo", texto(tela, R.id.disponibilidadeRemedio));
	}

	@Test
	public void enderecoTomaOLugarDoGps() throws Exception {
		// Moves the GPS position, so the nearest centre without an address differs from the
		// default one.
		gps(-22.9150, -47.0800);
		assertEquals(PROXIMO + "Centro de Saúde Vila Industrial", texto(mapa(2, "", "", false), R.id.disponibilidadeRemedio));
		// A typed address replaces the GPS position as the search origin, which changes the
		// nearest centre.
		assertEquals(PROXIMO + "Centro de Saúde Cambuí", texto(mapa(2, "cambuí", "", false), R.id.disponibilidadeRemedio));
		// The geocoder finds nothing for this address, and only a toast is expected.
		mapa(2, "Rua que não existe", "", false);
		assertEquals("Não foi possível localizar endereço!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void servicoForaDoArFecha() throws Exception {
		// All three URLs point at the silent server, so the availability request gets no answer.
		Apoio.apontaPara(Apoio.servidorLento());
		TelaMapa tela = Robolectric.buildActivity(TelaMapa.class, intent(1, "", "", false)).setup().get();
		// The progress dialog shows, and the screen is not held, while the service is silent.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(tela.isFinishing());
		assertEquals("Dispositivo não conectado à internet!", espera(ShadowToast::getTextOfLatestToast));
		assertTrue(tela.isFinishing());
	}

	@Test
	public void voltarAbreTelaPrincipal() throws Exception {
		// The back key on BuscaRemedios' view should start TelaPrincipal once and finish TelaMapa.
		Apoio.voltaParaPrincipal(mapa(1, "", "", false));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletMostraMapaAoLado() throws Exception {
		ActivityController<TelaBuscaEMapa> busca = Apoio.busca("proximidade");
		TelaBuscaEMapa tela = busca.get();
		assertTrue(espera(() -> tela.getSupportFragmentManager().findFragmentById(R.id.fragment_mapa)) instanceof BuscaRemedios);
		// For "proximidade" the search pane is hidden and only the map shows.
		assertEquals(View.GONE, tela.findViewById(R.id.fragment_tipo_busca).getVisibility());
		espera(() -> !texto(tela, R.id.disponibilidadeRemedio).isEmpty());
		assertEquals(PROXIMO + "Centro de Saúde Centro", texto(tela, R.id.disponibilidadeRemedio));

		// Back on this screen after the search was changed to an address: the search pane shows again.
		tela.getSharedPreferences("Preferences", 0).edit().putString("selecao", "endereco").commit();
		// Pausing and resuming after "selecao" changes is expected to show the search pane again,
		// now holding Endereco.
		busca.pause().resume();
		assertEquals(View.VISIBLE, tela.findViewById(R.id.fragment_tipo_busca).getVisibility());
		assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.fragment_tipo_busca) instanceof Endereco);
	}

	/**
	 * Sets the last known location for the GPS provider only, through the LocationManager shadow.
	 */
	private static void gps(double lat, double lng) {
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(lat);
		local.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
	}

	/** The extras that TelaBuscaEMapa gives TelaMapa. */
	private static Intent intent(int remedioId, String endereco, String cs, boolean cadastro) {
		// These are the four keys that Endereco.abreMapa puts in its bundle.
		return new Intent(Intent.ACTION_MAIN).putExtra("remedio_id", remedioId)
				.putExtra("endereco", endereco).putExtra("cs", cs).putExtra("cadastro", cadastro);
	}

	/** TelaMapa once the availability has been loaded and shown (or the screen closed). */
	private static TelaMapa mapa(int remedioId, String endereco, String cs, boolean cadastro) throws InterruptedException {
		TelaMapa tela = Robolectric.buildActivity(TelaMapa.class, intent(remedioId, endereco, cs, cadastro)).setup().get();
		// Either outcome ends the wait. Without the isFinishing check, a screen that closes on
		// error would run espera into its 10 s timeout.
		espera(() -> tela.isFinishing() || !texto(tela, R.id.disponibilidadeRemedio).isEmpty());
		return tela;
	}

	private static GoogleMap map(TelaMapa tela) {
		// The map is taken from the mapaRemedios child of the activity's first fragment, which is
		// the BuscaRemedios on TelaMapa.
		return ((SupportMapFragment) tela.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentById(R.id.mapaRemedios)).getMap();
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
