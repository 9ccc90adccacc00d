/*
 * Base parameters plus the store key's password, so the generator can create licenses.
 */
package com.dalsaria.licenca.gerador;

public class AuditorLicenseParam extends com.dalsaria.licenca.AuditorLicenseParam {

	@Override
	protected String getKeyStoreKeyPwd() {
		return super.getKeyPwd();
	}
}
