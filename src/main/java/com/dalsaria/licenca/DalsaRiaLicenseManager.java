/*
 * Thin LicenseManager subclass that passes install, verification and the stored key straight to
 * the library for the rest of the package.
 */
package com.dalsaria.licenca;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

public class DalsaRiaLicenseManager extends LicenseManager {

	public DalsaRiaLicenseManager(LicenseParam parametrosLicenca) {
		super(parametrosLicenca);
	}

	public synchronized LicenseContent install(byte[] key) throws Exception {
		// Uses the manager's own notary, so callers pass only the key bytes.
		return super.install(key, this.getLicenseNotary());
	}

	public LicenseContent verifica() throws Exception {
		return super.verify();
	}

	@Override
	public synchronized byte[] getLicenseKey() {
		return super.getLicenseKey();
	}
}
