package ima.sp.gov.br.remedios.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ima.sp.gov.br.remedios.R;

/**
 * @brief Tela principal: seleção do medicamento pelo nome (TelaSelecaoNome) e, em tablet, a
 *        seleção de localidade ao lado
 * */
public class TelaPrincipal extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tela_principal);
	}
}
