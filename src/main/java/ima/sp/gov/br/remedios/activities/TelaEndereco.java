package ima.sp.gov.br.remedios.activities;

import android.support.v4.app.Fragment;

import ima.sp.gov.br.remedios.fragments.Endereco;

/** @brief Busca por endereço em tela cheia (single-pane) */
public class TelaEndereco extends TelaDeFragmento {

	@Override
	protected Fragment criaFragmento() {
		return new Endereco();
	}
}
