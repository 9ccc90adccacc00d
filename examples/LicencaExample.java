import com.dalsaria.licenca.LicencaException;
import com.dalsaria.licenca.LicencaHandler;

/**
 * What an application's start does with the licence library. No licence is installed, so the
 * checks refuse.
 * java -cp "target/classes:target/dependency/*" examples/LicencaExample.java
 */
public class LicencaExample {

	public static void main(String[] args) {
		LicencaHandler licenca = LicencaHandler.getInstance();
		try {
			System.out.println("código da máquina: " + licenca.getCodigoMaquina());
		} catch (LicencaException e) {
			System.out.println("código da máquina: " + e.getErro());
		}
		System.out.println("licença guardada: " + licenca.recuperaLicenca());
		try {
			licenca.verificaLicencaValida();
			licenca.verificaCnpj("00000000000191");
			licenca.conectaUsuario();
			System.out.println("licença válida");
		} catch (LicencaException e) {
			System.out.println("licença recusada: " + e.getErro());
		}
	}
}
