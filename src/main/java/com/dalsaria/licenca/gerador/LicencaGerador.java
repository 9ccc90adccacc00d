/*
 * parse turns the options into a LicenseContent with a LicencaDalsaRia extra, and fills any
 * missing limit with the largest value so that it does not restrict. executa signs that content
 * with a manager built on the generator parameters. Bad input prints usage and ends the run before
 * any file is written.
 */
package com.dalsaria.licenca.gerador;

import com.dalsaria.licenca.DalsaRiaLicenseManager;
import com.dalsaria.licenca.LicencaDalsaRia;

import de.schlichtherle.license.LicenseContent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.codec.binary.Base64;

/**
 * Command-line tool that builds a license from options and writes it, Base64-encoded, to
 * dalsaria.key in the working directory.
 */
public class LicencaGerador {

	/**
	 * Long option names; parse registers them with no short forms, so each is passed as --name.
	 */
	private final static String CLIENTE = "cliente";
	private final static String CIDADE = "cidade";
	private final static String ESTADO = "estado";
	private final static String CNPJ = "cnpj";
	private final static String USUARIOS = "usuarios";
	private final static String MAC = "mac";
	private final static String RECEITA = "receita";
	private final static String DATA = "data";

	public static void main(String[] args) throws Exception {
		executa(args, System.out);
	}

	/**
	 * An IllegalStateException from parse means usage was already printed, so the method returns
	 * quietly; other exceptions propagate out of main.
	 */
	private static void executa(String[] args, PrintStream out) throws Exception {
		LicenseContent conteudo;
		try {
			conteudo = parse(args, out);
		} catch (IllegalStateException e) {
			return;
		}

		System.out.println(((LicencaDalsaRia) conteudo.getExtra()).getUsuarios());

		out.println("Gerando licença para: " + conteudo.getHolder());
		out.println();

		DalsaRiaLicenseManager manager = new DalsaRiaLicenseManager(new AuditorLicenseParam());
		// create signs the content with the private key, which the generator parameters can open.
		byte[] licenca = manager.create(conteudo);
		String text = Base64.encodeBase64String(licenca);

		// Resolved against the working directory and overwritten on each run; the handler looks
		// for this file name under ../licenca relative to catalina.base.
		File fileKey = new File("dalsaria.key");

		FileWriter wFileKey = new FileWriter(fileKey);
		PrintWriter oFileKey = new PrintWriter(wFileKey);

		oFileKey.print(text);

		oFileKey.close();
		wFileKey.close();

		System.out.println("Licença gerada!");

		// The manager's preferences node is the same package node the handler's parameters use.
		manager.uninstall();
	}

	/**
	 * Only cliente, cidade and estado are required; every other option falls back to a default
	 * below.
	 */
	protected static LicenseContent parse(String[] args, PrintStream out) throws Exception {
		PrintWriter pw = new PrintWriter(out);

		CommandLineParser parser = new PosixParser();

		Options options = new Options();

		OptionBuilder.withLongOpt(CLIENTE);
		OptionBuilder.withDescription("Nome do cliente.");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CIDADE);
		OptionBuilder.withDescription("Cidade onde o cliente está localizado.");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(ESTADO);
		OptionBuilder.withDescription("Estado onde o cliente está localizado.");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CNPJ);
		OptionBuilder.withDescription("Lista de CNPJs liberados separados por virgula.");
		// With hasArgs, the comma separator splits one value, so --cnpj 111,222 yields 111 and
		// 222, each added to the extra's list.
		OptionBuilder.withValueSeparator(',');
		OptionBuilder.hasArgs();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(USUARIOS);
		OptionBuilder.withDescription("Número máximo de usuários simultâneos.");
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(DATA);
		OptionBuilder.withDescription("Data de expiração da licença. (dd/mm/aaaa)");
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(MAC);
		OptionBuilder.withDescription("Número da placa de rede da máquina física (Mac address).");
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(RECEITA);
		OptionBuilder.withDescription("Faixa de receita bruta.");
		OptionBuilder.hasArg();
		options.addOption(OptionBuilder.create());

		CommandLine line;
		try {
			line = parser.parse(options, args);
		} catch (ParseException e) {
			// trataErro returns the exception rather than throwing it, so each caller writes throw
			// itself and the variable set in the try stays definitely assigned after it.
			throw trataErro(pw, options, e.getMessage());
		}

		LicenseContent conteudo = new LicenseContent();
		LicencaDalsaRia extra = new LicencaDalsaRia();

		if (line.hasOption(CNPJ)) {
			extra.getCnpjs().addAll(Arrays.asList(line.getOptionValues(CNPJ)));
		}

		if (line.hasOption(MAC)) {
			// Stores the bytes of the text as typed, through the platform default charset, not a
			// parsed hex value.
			extra.setEnderecoMac(line.getOptionValue(MAC).getBytes());
		}

		if (line.hasOption(USUARIOS)) {
			String usuarios = line.getOptionValue(USUARIOS);
			try {
				extra.setUsuarios(new Integer(usuarios));
			} catch (NumberFormatException e) {
				throw trataErro(pw, options, "Número de usuários inválido: '%s'", usuarios);
			}
		} else {
			// Without the option, the limit is Integer.MAX_VALUE, so the handler's user check does
			// not bind in practice.
			extra.setUsuarios(Integer.MAX_VALUE);
		}

		if (line.hasOption(DATA)) {
			// Parsed as dd/mm/aaaa, the form the option's help gives, whatever the JVM's locale
			// data.
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
			String data = line.getOptionValue(DATA);
			try {
				conteudo.setNotAfter(df.parse(data));
			} catch (java.text.ParseException e) {
				throw trataErro(pw, options, "Data inválida: '%s'", data);
			}
		} else {
			// With no date, notAfter is the largest Date, so the license does not expire.
			conteudo.setNotAfter(new Date(Long.MAX_VALUE));
		}

		if (line.hasOption(RECEITA)) {
			String faturamento = line.getOptionValue(RECEITA);
			try {
				// A comma becomes a dot, so "1500000,50" parses as 1500000.5.
				extra.setLimiteFaturamento(new Double(faturamento.replace(',', '.')));
			} catch (NumberFormatException e) {
				throw trataErro(pw, options, "Limite de faturamento inválido: '%s'", faturamento);
			}
		} else {
			extra.setLimiteFaturamento(Double.MAX_VALUE);
		}

		X500Principal issuer = new X500Principal(
				"CN=Empresa Exemplo, L=Cidade Exemplo, ST=Estado Exemplo OU=Desenvolvimento, DC=BR, UID=usuario");
		conteudo.setIssuer(issuer);

		// The three required values are concatenated into the name, so a comma or other
		// distinguished-name special character in them changes how it parses or makes the
		// constructor throw IllegalArgumentException.
		X500Principal holder = new X500Principal(
				"CN=" + line.getOptionValue(CLIENTE) + ", L=" + line.getOptionValue(CIDADE) + ", ST="
						+ line.getOptionValue(ESTADO) + " DC=BR");
		conteudo.setHolder(holder);

		// Both the issue time and the start of validity are the moment of generation.
		conteudo.setIssued(new Date());
		conteudo.setNotBefore(new Date());
		conteudo.setExtra(extra);
		return conteudo;
	}

	/**
	 * Fills msg through String.format, prints help at width 74 with msg as both header and footer,
	 * and flushes. It returns an IllegalStateException, the type executa treats as a usage error.
	 */
	private static Exception trataErro(PrintWriter pw, Options options, String msg, Object... details)
			throws ParseException {
		msg = String.format(msg, details);
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(pw, 74, "java -jar ", msg, options, 1, 3, msg);
		pw.flush();
		return new IllegalStateException(msg);
	}
}
