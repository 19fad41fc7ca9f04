package ima.sp.gov.br.remedios.activities;

import android.support.v4.app.Fragment;

import ima.sp.gov.br.remedios.fragments.CS;

/** @brief Busca por centro de saúde em tela cheia (single-pane) */
public class TelaCS extends TelaDeFragmento {

	@Override
	protected Fragment criaFragmento() {
		return new CS();
	}
}
