/*
 * Reads a nickname, a game number, a port and an IPv4 address from the console, then connects and
 * opens the quiz window. Each reader loops, printing a message and asking again until its input
 * passes. All of them share the static Scanner sc, so the call order in main is the order of the
 * prompts.
 */
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;

public class Apk {
	public static Scanner sc = new Scanner(System.in);
	
	/**
	 * Accepts 1 to 100; text that is not an integer, including an empty line, only triggers the
	 * retry message.
	 */
	public static int nactiCisloHry() {
		while (true) {
			try {
				System.out.print("Zadej číslo hry: ");
				int cisloHry = Integer.parseInt(sc.nextLine());
				if ((cisloHry > 0 & cisloHry <= 100)) {
					return cisloHry;
				} else {
					System.out.println("Rozsah byl překročen, zvolte hru od 1 do 100.");
				}
			} catch (NumberFormatException e) {
				System.out.println("Nezadal jsi číslo hry");
			}
		}
	}
	
	public static String nactiPrezdivku() {
		while (true) {
			System.out.print("Zadej přezdívka (max. 10 znaků): ");
			String prezdivka = sc.nextLine();
			// Length counts chars, so an empty nickname is accepted and one of exactly 10
			// characters passes.
			if (prezdivka.length() <= 10) {
				return prezdivka;
			} else {
				System.out.println("Přezdívka je příliš dlouhá.");
			}
		}
	}
		
	public static int nactiPort() {
		while (true) {
			try {
				System.out.print("Zadej port: ");
				int p = Integer.parseInt(sc.nextLine());
				// Both bounds are strict, so only 1025 to 65534 are returned.
				if(p > 1024 & p < 65535) {
					return p;
				} else {
					System.out.println("Port je přes rozsah (1024-65535)");
				}
			} catch (NumberFormatException e) {
				System.out.println("Nezadal jsi port");
			}
		}
	}
	
	public static String nactiIp() {
		while (true) {
			try {
				System.out.print("Zadej ip: ");
				String ip = sc.nextLine();
				Pattern ptr = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\."
						+ "(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
				Matcher mtch = ptr.matcher(ip);
				if (mtch.find()) {
					return ip;
				} else {
					System.out.println("Chybná IP adresa");
				}
			} catch (PatternSyntaxException e) {
				System.out.println("Chybná IP adresa");
			}
		}
	}
	
	public static void main(String[] args) {
		// nacteni vstupu
		String prezdivka = nactiPrezdivku();
		int cisloHry = nactiCisloHry();
		int port = nactiPort();
		String ip = nactiIp();
		
		// pripojeni k serveru
		try {
			// Any exception from the connection, the window or the Komunikace setup ends in the
			// same message and an exit with status 0, before the window is shown.
			new Spojeni(port, ip, cisloHry, prezdivka);
			Gui uvod = new Gui();
			Komunikace komm = new Komunikace(uvod);
			komm.start();

			// nastaveni obrazovky hlavniho okna (gui.java)
			uvod.setSize(900, 600);
			uvod.setLocationRelativeTo(null);
			uvod.setResizable(false);
			uvod.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			uvod.setVisible(true);
		} catch (Exception e) {
			System.out.print("Port nebo IP adresa je špatně, "
					+ "zkontrolujte údaje a akci opakujte, v případě dotazů kontaktujte správce hry.\n");
			System.exit(0); // konec programu
		}
	}
}
