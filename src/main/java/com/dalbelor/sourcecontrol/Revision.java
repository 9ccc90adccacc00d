/*
 * Holds one version-control revision. The (url, number) constructor builds identities, while the
 * five-argument one carries author, message, path and version from a log entry and leaves url
 * null. equals and hashCode use only url and number, so two revisions from the five-argument
 * constructor with the same number are equal whatever their author or path.
 */
package com.dalbelor.sourcecontrol;

/*
 * Revisão do controle de versão. Duas revisões são iguais quando têm a mesma url e o mesmo número.
 */
public class Revision {

	private String url;
	private long revision;
	private String author;
	private String message;
	private String path;
	private String version;

	public Revision(String url, long revision) {
		this.url = url;
		this.revision = revision;
	}

	public Revision(long revision, String author, String message, String path, String version) {
		this.revision = revision;
		this.author = author;
		this.message = message;
		this.path = path;
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public long getRevision() {
		return revision;
	}

	public String getAuthor() {
		return author;
	}

	public String getMessage() {
		return message;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Revision)) {
			return false;
		}
		Revision other = (Revision) obj;
		// Objects.equals lets two null urls match.
		return this.revision == other.revision && java.util.Objects.equals(this.url, other.url);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(this.url, this.revision);
	}
}
