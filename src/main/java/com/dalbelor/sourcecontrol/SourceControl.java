package com.dalbelor.sourcecontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SourceControl {
	
	 public static void main (String args[]) {  
		 // This is a manual demo of the helpers below.
		 System.out.println(removeSeparatorChars("Teste^Sepa\"r\"ador;ca'ra'cter;teste1;teste2,outro"));
		 System.out.println(removeQuoteChars("Teste \"outro\" 'teste' novo!"));
		 System.out.println(removeQuoteSeparatorChars("Teste^Sepa\"r\"ador;ca'ra'cter;teste1;teste2,outro"));
		 String palavra = null;
		 System.out.println(removeQuoteSeparatorChars(palavra));
		 System.out.println("");
	     List<String> issues = getIssuesCommitMessage("#3243 foi #3243 alterado o #2332 da #2332    #2332 tarefa #231231");
	     if (!issues.isEmpty()) {
	    	 for (String issue : issues) {
	    		 System.out.println("=> " + issue);
	    	 }
	     }
		 Item item = getItemPath("/trunk/rotinas/CCUTI/CCUTI080RG.mac");
		 System.out.println(item.getNome() + " " + item.getTipo());
		 
		 item = getItemPath("/trunk/classes/Ped_Fat/Pedido.xml");
		 System.out.println(item.getNome() + " " + item.getTipo());

		 item = getItemPath("/trunk/classes/Ppcpt_Tin_Ttp/PartidasCompPartEst.xml");
		 System.out.println(item.getNome() + " " + item.getTipo()); 

		 item = getItemPath("/trunk/rotinas/CS/_CSW1CSPGEN.mac");
		 System.out.println(item.getNome() + " " + item.getTipo());

		 item = getItemPath("\\trunk\\rotinas\\CCUTI\\CCUTI080RG.mac");
		 System.out.println(item.getNome() + " " + item.getTipo());

		 item = getItemPath("/trunk/outros/CS/_CSW1CSPGEN.teste");
		 System.out.println(item.getNome() + " " + item.getTipo());

		 // This path has exactly three segments: the type is the empty first part, so an Item with
		 // no name or type is returned.
		 item = getItemPath("/trunk/outros");
		 System.out.println(item.getNome() + " " + item.getTipo());
		 System.out.println("===============");
		 System.out.println("/branches/6.2/rotinas/CCTRB/CCTRB203.mac - "  + getVersionPath("/branches/6.2/rotinas/CCTRB/CCTRB203.mac"));
		 System.out.println("/branches/6.3/rotinas/CCTRB/CCTRB203.mac - "  + getVersionPath("/branches/6.3/rotinas/CCTRB/CCTRB203.mac"));
		 System.out.println("/trunk/rotinas/CCTRB/CCTRB203.mac - "  + getVersionPath("/trunk/rotinas/CCTRB/CCTRB203.mac"));
	 }
	 

	/**
	 * Método que carrega os dados de Item a partir do Path do arquivo
	 * @param path - path do arquivo modificado
	 * @return - Retorna o item 
	 */
	public static Item getItemPath(String path) {
		// Backslashes are turned into slashes first, so Windows-style paths split the same way.
		path = path.replace("\\", "/");
		String[] pathArray = path.split("/");
		// The last segment is the file and the third from last is the folder type. A path with
		// fewer than three segments throws ArrayIndexOutOfBoundsException.
		String arquivo = pathArray[(pathArray.length - 1)];
		String tipo = pathArray[(pathArray.length - 3)];
		
		// Separa o nome do arquivo da sua extensão
		final String[] arquivoArray = arquivo.split("\\.");
		
		Item item = new Item();
		
		// verifica se o arquivo é uma rotina e se a extensão é .mac (rotina)
		if (tipo.equals("rotinas") && arquivoArray.length > 1 && arquivoArray[1].equals("mac")) {
			// The routine name keeps its extension, and underscores become "%". For example,
			// "_CSW1CSPGEN.mac" gives "%CSW1CSPGEN.mac".
			item.setNome(arquivo.replace("_", "%"));
			item.setTipo(Item.ROTINA);
		}

		// verifica se o arquivo é uma classe e se a extensão é .xml (classe)
		if (tipo.equals("classes") && arquivoArray.length > 1 && arquivoArray[1].equals("xml")) {
			// Pega o nome da pasta do arquivo para pegar os nomes do pacote e da classe do objeto
			String pasta = pathArray[(pathArray.length - 2)];
			// For example, "/trunk/classes/Ped_Fat/Pedido.xml" gives "Ped.Fat.Pedido.cls".
			item.setNome(pasta.replace("_", ".") + "." + arquivoArray[0] + ".cls");
			item.setTipo(Item.CLASSE);
		}
		
		// Paths that match neither rule return an Item with no name or type set.
		return item;
	}
	
	
	/**
	 * Método que pega a versão no path do arquivo
	 * @param path - path do arquivo modificado
	 * @return - Retorna a versão 
	 */
	public static String getVersionPath(String path) {
		path = path.replace("\\", "/");
		String[] pathArray = path.split("/");
		String versao  = "";
		// verifica se o arquivo está em um branch
		if (pathArray.length>=3 && pathArray[1].equals("branches")) {
			versao = pathArray[2];
		}
		return versao;
	}
	
	
	/**
	 * Método que pega as issues na mensagem de commit, exemplo #3242
	 * @param commitMessage - mensagem de commit no SVN
	 * @return - retorna uma lista com possiveis issues que foram encontradas
	 */
	public static List<String> getIssuesCommitMessage(String commitMessage) {
		/*
		 *  Procura os issues no texto da mensagem do SVN: as palavras que começam com #
		 */
		HashMap<String,String> issuesMap = new HashMap<String,String>();
		// Runs of spaces give empty parts, which the length check skips.
		String[] partes = commitMessage.split(" ");
		for (int cont=0; cont<partes.length; cont++) {
			if (partes[cont].length()>0 && partes[cont].charAt(0)=='#'){
				// Every "#" in the word is removed, not only the first. The map drops duplicates,
				// so the demo message yields 3243, 2332 and 231231 once each, in no fixed order.
				String issue = partes[cont].replace("#", "");
				issuesMap.put(issue,issue);
			}
		}
		return new ArrayList<String>(issuesMap.values());
	}
	
	/**
	 * Método que remove caracteres separadores e caracteres de aspas/apostrofe 
	 */
	public static String removeQuoteSeparatorChars(String string) {
		// Null passes through both steps and comes back as null.
		return removeSeparatorChars(removeQuoteChars(string));
	}	

	/**
	 *	Método que remove caracteres de aspas/apostrofe
	 */
	public static String removeQuoteChars(String string) {
		if (string!=null) {
			string = string.replace("\"","").replace("'", "");
		}
		return string;
	}

	/**
	 *	Método que remove caracteres separadores 
	 */
	public static String removeSeparatorChars(String string) {
		if (string!=null) {
			// Only "^" and ";" are removed; commas stay.
			string = string.replace("^","").replace(";", "");
		}
		return string;
	}
	
}
