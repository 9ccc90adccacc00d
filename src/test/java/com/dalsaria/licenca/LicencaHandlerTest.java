/*
 * Tests LicencaHandler's refusals on a machine with no licence: each check is run and the
 * LicencaErro carried by its LicencaException is compared.
 */
package com.dalsaria.licenca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalsaria.licenca.LicencaException.LicencaErro;

/**
 * No licence key or key store exists, so every check refuses.
 */
public class LicencaHandlerTest {

	/**
	 * getInstance gives a shared handler, so the licence is removed before every test and the
	 * catalina.base property is cleared after it.
	 */
	private final LicencaHandler handler = LicencaHandler.getInstance();

	@Before
	public void semLicenca() {
		handler.removeLicenca();
	}

	@After
	public void semCatalina() {
		System.clearProperty("catalina.base");
	}

	static LicencaErro erro(Runnable check) {
		return assertThrows(LicencaException.class, check::run).getErro();
	}

	@Test
	public void checksRefuseWhenNothingIsInstalled() {
		assertEquals(LicencaErro.NAO_INSTALADA, erro(handler::verificaLicencaValida));
		assertEquals(LicencaErro.NAO_INSTALADA, erro(() -> handler.verificaCnpj("00000000000191")));
	}

	@Test
	public void malformedKeyIsInvalid() {
		// A key that cannot be read as a licence is rejected as INVALIDA.
		assertEquals(LicencaErro.INVALIDA, erro(() -> handler.instalaLicenca("bm8gbGljZW5zZSBoZXJl")));
	}

	@Test
	public void keyFileThatCannotBeInstalledLeavesItNotInstalled() throws Exception {
		Path base = Files.createTempDirectory("catalina").resolve("base");
		Files.createDirectories(base);
		// The key file sits in a licenca folder beside the catalina.base folder; the check still
		// reports NAO_INSTALADA, not INVALIDA.
		Path key = base.resolve("../licenca/dalsaria.key").normalize();
		Files.createDirectories(key.getParent());
		Files.write(key, "bm8gbGljZW5zZSBoZXJl\n".getBytes());
		System.setProperty("catalina.base", base.toString());

		assertEquals(LicencaErro.NAO_INSTALADA, erro(handler::verificaLicencaValida));
	}
}
