/*
 * Serializable holder of the extra license terms: allowed CNPJs, a MAC address as bytes, a revenue
 * limit and a user limit. The generator fills it in and sets it as the license content's extra
 * data. The handler casts that extra data back to this type to check the CNPJ, the MAC and the
 * user count.
 */
package com.dalsaria.licenca;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LicencaDalsaRia implements Serializable {
	private static final long serialVersionUID = -3320665290378705938L;

	/**
	 * Null until it is first read or set; getCnpjs creates an empty list on demand, and the
	 * handler treats an empty list as no CNPJ restriction.
	 */
	private List<String> cnpjs;
	/**
	 * Null means the handler applies no MAC restriction.
	 */
	private byte[] enderecoMac;
	private double limiteFaturamento;
	private int usuarios;

	public LicencaDalsaRia() {
		super();
	}

	public List<String> getCnpjs() {
		if (this.cnpjs == null) {
			this.cnpjs = new ArrayList<String>();
		}
		return this.cnpjs;
	}

	public byte[] getEnderecoMac() {
		return this.enderecoMac;
	}

	public double getLimiteFaturamento() {
		return limiteFaturamento;
	}

	public void setCnpjs(List<String> cnpjs) {
		this.cnpjs = cnpjs;
	}

	public void setEnderecoMac(byte[] enderecoMac) {
		this.enderecoMac = enderecoMac;
	}

	public void setLimiteFaturamento(double maxValue) {
		this.limiteFaturamento = maxValue;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LicencaDalsaRia [");
		// Null fields are left out of the text rather than printed as null; usuarios is not
		// printed.
		if (this.cnpjs != null) {
			builder.append("cnpjs=").append(this.cnpjs).append(", ");
		}
		if (this.enderecoMac != null) {
			builder.append("enderecoMac=").append(Arrays.toString(this.enderecoMac)).append(", ");
		}
		builder.append("limiteFaturamento=").append(this.limiteFaturamento).append("]");
		return builder.toString();
	}

	public void setUsuarios(int usuarios) {
		this.usuarios = usuarios;
	}

	public int getUsuarios() {
		return this.usuarios;
	}

}
