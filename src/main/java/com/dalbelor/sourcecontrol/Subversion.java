package com.dalbelor.sourcecontrol;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/*
 * Leitura das revisões do Subversion (file://, svn:// e http://) pelo SVNKit
 */
public class Subversion {

	private static String 	USERNAME 	= "svn_user";
	private static String 	PASSWORD 	= "PASSWORD_PLACEHOLDER";

	static {
		FSRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		DAVRepositoryFactory.setup();
	}

	/*
	 * Método que monta a url file:// da pasta do repositório que o svn passa ao hook post-commit
	 */
	public static String getUrlRepository(String repository) {
		try {
			// getAbsoluteFile makes a relative folder resolve against the working directory before
			// SVNURL.fromFile encodes it.
			return SVNURL.fromFile(new File(repository).getAbsoluteFile()).toString();
		} catch (SVNException e) {
			throw new IllegalStateException(e);
		}
	}

	/*
	 * Método que retorna a mensagem de commit da revisão
	 */
	public static String getCommitMessage(String url, long revision, String user, String password) {
		return getLogEntry(url, revision, user, password).getMessage();
	}

	/*
	 * Método que retorna as classes e rotinas alteradas na revisão; as pastas e os outros arquivos ficam de fora
	 */
	public static Collection<Item> getChangedItems(String url, long revision, String user, String password) {
		SVNLogEntry logEntry = getLogEntry(url, revision, user, password);
		SetRevisions setRevisions = new SetRevisions();
		Collection<Item> items = new ArrayList<Item>();
		for (SVNLogEntryPath entryPath : logEntry.getChangedPaths().values()) {
			// Added folders also appear among the changed paths, as DIR entries, and are skipped.
			if (entryPath.getKind() == SVNNodeKind.DIR) {
				continue;
			}
			Item item = SourceControl.getItemPath(entryPath.getPath());
			// getItemPath leaves the type at 0 for paths that are neither class nor routine, so
			// those paths drop out here.
			if (item.getTipo() == Item.CLASSE || item.getTipo() == Item.ROTINA) {
				item.setRevision(setRevisions.getRevision((int) revision, logEntry.getAuthor(), logEntry.getMessage(), entryPath.getPath()));
				items.add(item);
			}
		}
		return items;
	}

	private static SVNLogEntry getLogEntry(String url, long revision, String user, String password) {
		try {
			SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
			repository.setAuthenticationManager(BasicAuthenticationManager.newInstance(user, password.toCharArray()));
			try {
				// Asking from this revision to the same revision, with changed paths discovered,
				// returns that revision's entry with getChangedPaths filled in.
				Collection<?> entries = repository.log(new String[] {""}, null, revision, revision, true, true);
				return (SVNLogEntry) entries.iterator().next();
			} finally {
				repository.closeSession();
			}
		} catch (SVNException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getUSERNAME() {
		return USERNAME;
	}

	public static String getPASSWORD() {
		return PASSWORD;
	}
}
