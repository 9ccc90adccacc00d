/*
 * Tests LicencaGerador's command-line parsing into a LicenseContent and the run that stops without
 * a key store.
 */
package com.dalsaria.licenca.gerador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;

import org.junit.Test;

import com.dalsaria.licenca.LicencaDalsaRia;

import de.schlichtherle.license.LicenseContent;

public class LicencaGeradorTest {

	static final String[] CLIENTE = {"--cliente", "ACME", "--cidade", "Recife", "--estado", "PE"};

	private final ByteArrayOutputStream saida = new ByteArrayOutputStream();

	/**
	 * Puts the required client, city and state options ahead of the extra ones and sends usage
	 * text and errors to saida.
	 */
	LicenseContent parse(String... mais) throws Exception {
		String[] args = new String[CLIENTE.length + mais.length];
		System.arraycopy(CLIENTE, 0, args, 0, CLIENTE.length);
		System.arraycopy(mais, 0, args, CLIENTE.length, mais.length);
		return LicencaGerador.parse(args, new PrintStream(saida));
	}

	@Test
	public void optionsAreReadIntoTheContent() throws Exception {
		// CNPJs are split on commas, and the date is read as dd/MM/yyyy into notAfter. 1500,75,
		// written with a decimal comma, becomes 1500.75, and with no --usuarios the user count is
		// Integer.MAX_VALUE.
		LicenseContent conteudo = parse("--cnpj", "111,222", "--data", "31/12/2027", "--receita", "1500,75");
		LicencaDalsaRia extra = (LicencaDalsaRia) conteudo.getExtra();

		assertEquals(java.util.List.of("111", "222"), extra.getCnpjs());
		assertEquals(Integer.MAX_VALUE, extra.getUsuarios());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("31/12/2027"), conteudo.getNotAfter());
		assertEquals(1500.75, extra.getLimiteFaturamento(), 0);
		// The holder is a distinguished name, so the regex pulls out its CN value.
		assertEquals("ACME", conteudo.getHolder().getName().replaceAll(".*CN=([^,]*),.*", "$1"));
	}

	@Test
	public void wrongOptionsPrintTheUsageAndGiveNoContent() {
		// A non-numeric user count prints a message and the usage, then throws.
		assertThrows(IllegalStateException.class, () -> parse("--usuarios", "dez"));
		assertTrue(saida.toString(), saida.toString().contains("Número de usuários inválido: 'dez'"));
		assertTrue(saida.toString().contains("--cliente <arg>"));

		saida.reset();
		assertThrows(IllegalStateException.class, () -> LicencaGerador.parse(new String[] {"--cliente", "ACME"}, new PrintStream(saida)));
		assertTrue(saida.toString(), saida.toString().contains("Missing required options: cidade, estado"));
	}

	@Test
	public void runStopsAtTheMissingKeyStoreAndWritesNoFile() {
		// main fails on the missing key store before writing dalsaria.key into the working
		// directory.
		assertThrows(FileNotFoundException.class, () -> LicencaGerador.main(CLIENTE));
		assertFalse(new File("dalsaria.key").exists());
	}
}
