/*
 * Gives the license library its whole parameter set from one object. It acts as both the license
 * parameter and the cipher parameter. Its key store parameter points at a resource loaded relative
 * to this class. The store password, alias, subject, resource and key password are fixed strings,
 * built from constant long arrays when the class loads. The password for the key inside the store
 * comes from an overridable hook, so a subclass can supply it while this class passes null.
 */
package com.dalsaria.licenca;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;
import de.schlichtherle.util.ObfuscatedString;

import java.util.prefs.Preferences;

public class AuditorLicenseParam implements LicenseParam, CipherParam {

	private static final String STORE_PWD = new ObfuscatedString(new long[] { -5671104603676743391L, 4583873355099180511L,
			-7982485132669968140L, 2001818193989018290L, 2743433459392837708L, 3875061571859399569L,
			-66293547292985944L, -6423343985101965603L, -1452961645015643194L, -9198568775200749976L,
			-5807832468745858211L }).toString();
	private static final String ALIAS = new ObfuscatedString(new long[] { -9054895686273535317L, -1425833434936343947L,
			5773101074704041575L }).toString();
	private static final String SUBJECT = new ObfuscatedString(new long[] { -9076594366545329248L, -6920936876592998216L,
			1991502204226422329L }).toString();
	private static final String RESOURCE = new ObfuscatedString(new long[] { -178293408052704083L, -6899273052119054899L,
			-4695331236505313301L }).toString();
	private static final String KEY_PWD = new ObfuscatedString(new long[] { 672073643772755849L, 5021639567811679701L,
			9037052452717538839L, 2672235715325568164L, -6988667216503260510L, -1624219575328213735L }).toString();

	@Override
	public CipherParam getCipherParam() {
		// Returning itself makes getKeyPwd below serve as the cipher password as well.
		return this;
	}

	@Override
	public KeyStoreParam getKeyStoreParam() {
		// A new parameter is built on each call, and its last argument comes from
		// getKeyStoreKeyPwd, so a subclass can change that one value without repeating the others.
		return new DefaultKeyStoreParam(this.getClass(), RESOURCE, ALIAS, STORE_PWD, this.getKeyStoreKeyPwd());
	}

	/**
	 * Null here; the gerador subclass returns the key password instead.
	 */
	protected String getKeyStoreKeyPwd() {
		return null;
	}

	@Override
	public Preferences getPreferences() {
		// The class literal, rather than getClass, makes every instance, the gerador subclass
		// included, share one preferences node for this package.
		return Preferences.userNodeForPackage(AuditorLicenseParam.class);
	}

	@Override
	public String getSubject() {
		return SUBJECT;
	}

	@Override
	public String getKeyPwd() {
		return KEY_PWD;
	}
}
