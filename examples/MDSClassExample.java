import com.selberix.mds.internal.MDSNodeReferenceInternal;
import com.selberix.mds.internal.MDSTypeInfo;
import com.selberix.mds.jni.MDSClassJNI;
import com.selberix.mds.jni.MDSSessionJNI;

/**
 * Uses MDSClassJNI as a host program would, on the stand-in of the Cache server (stubs/).
 * java -cp target/classes -Djava.library.path=target examples/MDSClassExample.java
 */
public class MDSClassExample {

	public static void main(String[] args) throws Exception {
		// the host's part: a session, a class imported with indexes, its global mapped to a local database
		MDSSessionJNI session = new MDSSessionJNI("USER");
		session.defineClass("User.Lote", true, "Lot");
		session.mapGlobal("USER", "Lot", "^^/db/user/");

		MDSClassJNI lote = new MDSClassJNI(session, "Lote", "USER");
		MDSTypeInfo typeInfo = new MDSTypeInfo(new String[] {"fieldNames", "fieldTypes"}, new String[] {"String[]", "String[]"});
		lote.setTypeInfo(typeInfo);
		MDSNodeReferenceInternal nref = lote.createNodeReferenceInternal();
		nref.addSubscript("1");
		nref.setAsList(new MDSTypeInfo(new String[] {"codigo"}, new String[] {"String"}));
		System.out.println("createNodeReferenceInternal: stored and read back " + nref.getObject(null));

		lote.storeTypeInfo(typeInfo);
		System.out.println("loadTypeInfo: " + lote.loadTypeInfo(typeInfo));
		lote.startIndexing();
		System.out.println("waitForIndexing after startIndexing: " + lote.waitForIndexing(100, 1000));
		lote.stopIndexing();
		System.out.println("waitForIndexing after stopIndexing: " + lote.waitForIndexing(100, 1000));
		System.out.println("hasIndexes: " + lote.hasIndexes());
		lote.killExtent();
		System.out.println("after killExtent the node holds: " + nref.getObject(null));
	}
}
