/*
 * Unchecked license failure that carries a LicencaErro code naming which check failed, plus the
 * underlying cause, which may be null.
 */
package com.dalsaria.licenca;

public class LicencaException extends RuntimeException {

	private static final long serialVersionUID = 1260197606164491238L;

	public enum LicencaErro {
		VENCIDA, ENDERECO_MAC, LIMITE_USUARIOS, CNPJ, NAO_INSTALADA, INVALIDA
	}

	private final LicencaErro erro;

	public LicencaException(LicencaErro erro, Throwable cause) {
		super(cause);
		this.erro = erro;
	}

	public LicencaErro getErro() {
		return erro;
	}
}
