/*
 * Exercises the address table's static calls on one Robolectric application context. Each test
 * clears the table first, so neither relies on rows the other left behind. The first test inserts,
 * searches, counts, updates and deletes rows. The second checks when a refresh is reported as
 * needed.
 */
package ima.sp.gov.br.remedios.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local address table, through Enderecos' own calls on ORMLite and Android's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class EnderecosTest {

	@Test
	public void guardaBuscaAtualizaERemove() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Enderecos.clear(c);
		// An empty table makes the maximum-id query return -1, not 0.
		assertEquals(-1, Enderecos.findMaxIdCount(c));
		// Id 7 goes in before id 3, so the maximum can't simply be the last id inserted.
		endereco(7, "Rua Abolição", "rua abolicao", new Date()).insere(c);
		Enderecos glicerio = endereco(3, "Avenida Glicério", "avenida glicerio", new Date());
		glicerio.insere(c);

		// The lower-case fragment "glic" must match Glicério's row and not Abolição's.
		List<Enderecos> achados = Enderecos.findResults(c, "glic");
		assertEquals(1, achados.size());
		assertEquals("Avenida Glicério", achados.get(0).getNome());
		// The result is the largest id (7), not the row count (2).
		assertEquals(7, Enderecos.findMaxIdCount(c));
		assertEquals(2, Enderecos.quantidadeDeEnderecos(c));

		glicerio.setNome("Avenida Francisco Glicério");
		glicerio.update(c);
		assertEquals("Avenida Francisco Glicério", Enderecos.findById(c, 3).getNome());
		// Deleting by the in-memory object removes only id 3, leaving Abolição's row.
		glicerio.delete(c);
		assertNull(Enderecos.findById(c, 3));
		assertEquals(1, Enderecos.findAll(c).size());
		Enderecos.clear(c);
		assertEquals(0, Enderecos.quantidadeDeEnderecos(c));
	}

	@Test
	public void necessitaDeAtualizacaoQuandoVaziaOuAntiga() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Enderecos.clear(c);
		assertTrue(Enderecos.necessitaDeAtualizacao(c));
		Enderecos endereco = endereco(1, "Rua Abolição", "rua abolicao", new Date());
		endereco.insere(c);
		assertFalse(Enderecos.necessitaDeAtualizacao(c));
		// The date is set 3 × 3600 × 1000 = 10,800,000 ms before now. The test expects that age to
		// count as stale, while a date of now does not.
		endereco.setDataSincronizacao(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
		endereco.update(c);
		assertTrue(Enderecos.necessitaDeAtualizacao(c));
	}

	/**
	 * Builds the entity only; nothing reaches the table until insere is called.
	 */
	private static Enderecos endereco(int id, String nome, String nomeAscii, Date sincronizacao) {
		Enderecos e = new Enderecos();
		e.setId(id);
		e.setNome(nome);
		e.setNomeAscii(nomeAscii);
		e.setDataSincronizacao(sincronizacao);
		return e;
	}
}
