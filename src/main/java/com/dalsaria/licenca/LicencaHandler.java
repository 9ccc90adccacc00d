/*
 * Process-wide entry point for license checks. getLicenca verifies and caches the license content,
 * first from the manager's installed license and, failing that, from a key file under the server
 * base directory. The CNPJ, MAC and user checks all read the LicencaDalsaRia extra from that
 * cached content. instalaLicenca clears the cache, so the next check verifies again.
 * conectaUsuario and desconectaUsuario keep the connected-user count that verificarUsuarios
 * compares with the license limit.
 */
package com.dalsaria.licenca;

import com.dalsaria.licenca.LicencaException.LicencaErro;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.NoLicenseInstalledException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

public class LicencaHandler {

	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static LicencaHandler instance;

	public static LicencaHandler getInstance() {
		if (instance == null) {
			instance = new LicencaHandler();
		}
		return instance;
	}

	private byte[] enderecoMac;
	private LicenseContent licenca;
	
	private final DalsaRiaLicenseManager manager;

	/**
	 * Raised and lowered by conectaUsuario and desconectaUsuario; verificarUsuarios needs it to
	 * stay below the license's user limit.
	 */
	int usuarios;

	private LicencaHandler() {
		this(new DalsaRiaLicenseManager(new AuditorLicenseParam()));
	}

	/**
	 * Package-visible so that a different manager can be supplied; the private constructor builds
	 * one with the base AuditorLicenseParam.
	 */
	LicencaHandler(DalsaRiaLicenseManager manager) {
		this.manager = manager;
	}

	public void conectaUsuario() {
		this.usuarios++;
	}

	public void desconectaUsuario() {
		this.usuarios--;
	}

	/**
	 * Machine code: this host's interface hardware address, encoded in Base64.
	 */
	public String getCodigoMaquina() {
		return Base64.encodeBase64String(this.getMac());
	}

	/**
	 * The cached content is reused until instalaLicenca clears it. A missing license and content
	 * rejected by verification both fall back to the key file. If the file also fails, the error
	 * becomes NAO_INSTALADA or VENCIDA, and its cause is the original verification exception, not
	 * the file error. Any other failure becomes IllegalStateException.
	 */
	private LicenseContent getLicenca() {
		if (this.licenca != null) {
			return licenca;
		}

		try {
			this.licenca = manager.verifica();
		} catch (NoLicenseInstalledException e) {
			try {
				this.licenca = leArquivoLicenca();
				return this.licenca;
			} catch (Exception ex) {
				throw new LicencaException(LicencaErro.NAO_INSTALADA, e);
			}
		} catch (LicenseContentException e) {
			try {
				this.licenca = leArquivoLicenca();
				return this.licenca;
			} catch (Exception ex) {
				throw new LicencaException(LicencaErro.VENCIDA, e);
			}
		} catch (Exception exc) {
			throw new IllegalStateException(exc);
		}

		return this.licenca;
	}

	/**
	 * Reads one Base64 line from ../licenca/dalsaria.key under catalina.base, then installs
	 * and verifies it with a fresh manager. An empty file installs nothing, and a missing file
	 * throws IllegalStateException.
	 */
	private LicenseContent leArquivoLicenca() throws Exception {
		Object barra = System.getProperties().get("file.separator");
		File fileKey = new File(System.getProperty("catalina.base") + barra + ".." + barra + "licenca" + barra
				+ "dalsaria.key");
		if (fileKey.exists()) {
			// A separate manager, built with the same parameters as the handler's; the content it
			// verifies is stored in this.licenca and so becomes the cached value.
			DalsaRiaLicenseManager manager = new DalsaRiaLicenseManager(new AuditorLicenseParam());

			BufferedReader rFileKey = new BufferedReader(new FileReader(fileKey));

			// When ready() is false, nothing is installed and the current this.licenca, which may
			// be null, is returned.
			if (rFileKey.ready()) {
				String key = rFileKey.readLine();
				manager.install(Base64.decodeBase64(key));

				this.licenca = manager.verifica();
			}

			rFileKey.close();
			return this.licenca;
		}
		throw new IllegalStateException();
	}

	/**
	 * Cached after the first lookup. The address belongs to the interface bound to the local
	 * host's address. Any failure, including finding no such interface, becomes ENDERECO_MAC.
	 */
	private byte[] getMac() {
		if (this.enderecoMac == null) {
			try {
				InetAddress address = InetAddress.getLocalHost();
				NetworkInterface ni = NetworkInterface.getByInetAddress(address);
				this.enderecoMac = ni.getHardwareAddress();
			} catch (Exception e) {
				throw new LicencaException(LicencaErro.ENDERECO_MAC, e);
			}
		}
		return this.enderecoMac;
	}

	public void instalaLicenca(String licenca) {
		byte[] key = Base64.decodeBase64(licenca);
		try {
			this.manager.install(key);
			// Clearing the cache makes the next check verify the newly installed license instead
			// of returning the old content.
			this.licenca = null;
		} catch (Exception e) {
			throw new LicencaException(LicencaErro.INVALIDA, e);
		}
	}

	public void removeLicenca() {
		try {
			this.manager.uninstall();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An empty CNPJ list in the license allows any CNPJ; otherwise the argument must match a
	 * stored string exactly.
	 */
	public boolean verificaCnpj(String cnpjArg) {
		LicencaDalsaRia extra = (LicencaDalsaRia) this.getLicenca().getExtra();
		if (extra.getCnpjs().isEmpty()) {
			return true;
		}

		return extra.getCnpjs().contains(cnpjArg);
	}

	/**
	 * A license without a MAC allows every machine; otherwise the stored bytes must equal this
	 * machine's hardware address exactly.
	 */
	private boolean verificaEnderecoMac() {
		byte[] mac = this.getMac();
		LicencaDalsaRia extra = (LicencaDalsaRia) this.getLicenca().getExtra();
		if (extra.getEnderecoMac() == null) {
			return true;
		}
		return Arrays.equals(mac, extra.getEnderecoMac());
	}

	/**
	 * The license is loaded first, so a missing or expired license fails with its own error before
	 * the MAC and user checks run. The method returns true or throws; it never returns false.
	 */
	public boolean verificaLicencaValida() {
		this.getLicenca();

		if (this.verificaEnderecoMac() == false) {
			throw new LicencaException(LicencaErro.ENDERECO_MAC, null);
		}
		if (this.verificarUsuarios() == false) {
			throw new LicencaException(LicencaErro.LIMITE_USUARIOS, null);
		}

		return true;
	}

	public boolean verificarUsuarios() {
		// Strict comparison: with a limit of 5, this is true for 0 to 4 connected users and false
		// from 5 on.
		return this.usuarios < ((LicencaDalsaRia) this.getLicenca().getExtra()).getUsuarios();
	}

	public String recuperaLicenca() {
		// Returns the installed key in Base64, the same form instalaLicenca accepts.
		return Base64.encodeBase64String(this.manager.getLicenseKey());
	}
}
