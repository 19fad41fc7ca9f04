package ima.sp.gov.br.remedios.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.fragments.BuscaRemedios;

/** @brief Activity com mapa e lista de remedios rápido */
public class TelaMapa extends FragmentActivity {

	/** Variável para definir se o aplicativo é dual-pane (tablet) */
	private boolean mDualPane;

	private int mCurCheckPosition = 0;
	String selecao = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Checa se tem o elemento relativo ao mapa na view, descobre o dualpane */
		View buscaRemediosFrame = findViewById(R.id.mapaRemedios);
		mDualPane = buscaRemediosFrame != null
				&& buscaRemediosFrame.getVisibility() == View.VISIBLE;

		// Recupera os valores passados pela intent
		recuperaValoresIntent();

		// Mostra apenas o modo retrato: em paisagem fecha a tela
		int currentOrientation = getResources().getConfiguration().orientation;
		// In landscape the activity finishes at once and no fragment is added.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
		} else {

			// Verifica se há salvamento da instância.
			if (savedInstanceState == null) {
				// Não salvou. A BuscaRemedios não existe, então
				// cria o fragmento do mapa
				BuscaRemedios mapaRemedios = new BuscaRemedios();
				// Chama alguns argumentos para o fragmento
				mapaRemedios.setArguments(getIntent().getExtras());
				// Abre o fragmento
				getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, mapaRemedios).commit();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/** Recupera os valores passados pela Intent */
	public void recuperaValoresIntent() {

		if (mDualPane) {
			/* DUALPANE TRUE: lê a seleção dos extras da Intent */
			Bundle bundle = getIntent().getExtras();
			selecao = bundle.getString("selecao");

		}
	}
}
