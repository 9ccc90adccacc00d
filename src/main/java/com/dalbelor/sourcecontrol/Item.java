package com.dalbelor.sourcecontrol;

/*
 * Item alterado no controle de versão: uma classe ou uma rotina, com a revisão em que mudou
 */
public class Item {

	public static final int CLASSE = 1;
	public static final int ROTINA = 2;

	private String nome;
	private int tipo;
	private Revision revision;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public Revision getRevision() {
		return revision;
	}

	public void setRevision(Revision revision) {
		this.revision = revision;
	}
}
