// Stand-in (stubs/) for the device's geocoding service: on SDK 35 Robolectric's Geocoder answers no
// name lookup (it blocks, then throws). Tests register this shadow with
// @Config(shadows = ShadowGeocoderStub.class); it answers from a short list of addresses in
// Campinas, the city of the web-service stand-in's health centres.
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoderStub {
	private static final Object[][] ENDERECOS = {
		{"Avenida Francisco Glicério, 1000 - Centro, Campinas - SP", -22.9050, -47.0600},
		{"Rua Coronel Quirino, 1200 - Cambuí, Campinas - SP", -22.8960, -47.0490},
		{"Avenida Heitor Penteado, 500 - Taquaral, Campinas - SP", -22.8770, -47.0570},
		{"Rua Abolição, 1500 - Jardim do Lago, Campinas - SP", -22.9240, -47.0700},
		{"Avenida Amoreiras, 800 - Vila Industrial, Campinas - SP", -22.9150, -47.0800},
	};

	/** The entries whose text contains the name asked, ignoring case. */
	@Implementation
	protected List<Address> getFromLocationName(String nome, int maximo) {
		List<Address> enderecos = new ArrayList<Address>();
		for (Object[] e : ENDERECOS) {
			if (enderecos.size() < maximo && ((String) e[0]).toLowerCase().contains(nome.toLowerCase())) {
				enderecos.add(endereco(e));
			}
		}
		return enderecos;
	}

	/** The entry nearest to the position asked. */
	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int maximo) {
		Object[] maisProximo = ENDERECOS[0];
		for (Object[] e : ENDERECOS) {
			if (distancia(e, lat, lng) < distancia(maisProximo, lat, lng)) {
				maisProximo = e;
			}
		}
		List<Address> enderecos = new ArrayList<Address>();
		enderecos.add(endereco(maisProximo));
		return enderecos;
	}

	private static double distancia(Object[] e, double lat, double lng) {
		return Math.hypot((Double) e[1] - lat, (Double) e[2] - lng);
	}

	private static Address endereco(Object[] e) {
		Address address = new Address(Locale.ENGLISH);
		address.setAddressLine(0, (String) e[0]);
		address.setLatitude((Double) e[1]);
		address.setLongitude((Double) e[2]);
		return address;
	}
}
