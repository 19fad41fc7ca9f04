package ima.sp.gov.br.remedios.activities;

import android.support.v4.app.Fragment;

import ima.sp.gov.br.remedios.fragments.TelaSelecaoLocalidade;

/** @brief Seleção de localidade em tela cheia (single-pane) */
public class TelaLocalidade extends TelaDeFragmento {

	@Override
	protected Fragment criaFragmento() {
		return new TelaSelecaoLocalidade();
	}
}
