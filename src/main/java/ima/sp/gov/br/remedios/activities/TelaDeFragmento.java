package ima.sp.gov.br.remedios.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * @brief Activity de tela cheia (single-pane) que mostra um único fragmento, com os valores
 *        passados pela intent como argumentos
 * */
public abstract class TelaDeFragmento extends FragmentActivity {

	/** Cria o fragmento mostrado pela activity */
	protected abstract Fragment criaFragmento();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Verifica se há salvamento da instância.
		if (savedInstanceState == null) {
			Fragment fragmento = criaFragmento();
			fragmento.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragmento).commit();
		}
	}
}
